package app.webcookie

import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.utils.CommonConst

object ApiDomain {
    val instance: ApiDomain get() = this

    /**
     * Empty until updateDomain runs, so earlier URLs have no host.
     */
    var domain = ""
        private set

    val domainName get() = domain

    // update domain after all config information set up
    fun updateDomain() {
        // The domain is prefix + env part + region suffix. An unknown appId adds no prefix.
        domain = "${CommonConst.appDomainPrefixes()[ToBAccountManager.config.appInfoProvider().appInfo.appId()] ?: ""}${
            CommonConst.envDomainParts()[ToBAccountManager.config.networkConfig()?.env]
        }${
            CommonConst.regionDomainSuffixes()[ToBAccountManager.config.networkConfig()?.region?.lowercase()
                ?: ""]
        }"
    }

    object BiometricsUrls {
        val instance: BiometricsUrls get() = this

        /**
         * Each call reads domain afresh, so these URLs follow the latest updateDomain.
         */
        fun initVerifyBiometricsUrl(): String {
            return "https://$domain/api/v4/account/business/init_verify_biometrics"
        }

        fun verifyBiometricsUrl(): String {
            return "https://$domain/api/v4/account/business/verify_biometrics"
        }

        fun enableBiometricsUrl(): String {
            return "https://$domain/api/v4/account/business/enable_biometrics"
        }

        fun disableBiometricsUrl(): String {
            return "https://$domain/api/v4/account/business/disable_biometrics"
        }
    }
}
