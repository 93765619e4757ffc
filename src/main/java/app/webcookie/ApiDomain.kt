/*
 * Builds the API host name from three lookup tables and derives the biometrics endpoint URLs from
 * it. updateDomain writes the shared domain field, which the URL builders and CookieSession read;
 * until it runs, domain keeps its initial value.
 */
package app.webcookie

import app.config2.GlobalConfig
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.utils.CommonConst

object ApiDomain {
    val instance: ApiDomain get() = this

    var domain = ""
        private set

    @get:JvmName("domainNameValue")
    val domainName get() = domain

    fun getDomainName(): String = domainName

    // update domain after all config information set up
    fun updateDomain() {
        // Joins the app prefix (keyed by appId), the environment part and the region suffix. A
        // missing app prefix becomes empty, and a null region is looked up under the empty key.
        // Region is lowercased first, so "SG" and "sg" pick the same suffix.
        domain = "${CommonConst.appDomainPrefixes()[ToBAccountManager.config.appInfoProvider().appInfo.appId()] ?: ""}${
            CommonConst.envDomainParts()[ToBAccountManager.config.networkConfig()?.env]
        }${
            CommonConst.regionDomainSuffixes()[ToBAccountManager.config.networkConfig()?.region?.lowercase()
                ?: ""]
        }"
    }

    object BiometricsUrls {
        val instance: BiometricsUrls get() = this

        /** https://<domain>, or the mock server when the app's host is set to one (GlobalConfig.setUrlMock). */
        private val origin get() = GlobalConfig.getUrlMock()?.trimEnd('/') ?: "https://$domain"

        fun initVerifyBiometricsUrl(): String {
            return "$origin/api/v4/account/business/init_verify_biometrics"
        }

        fun verifyBiometricsUrl(): String {
            return "$origin/api/v4/account/business/verify_biometrics"
        }

        fun enableBiometricsUrl(): String {
            return "$origin/api/v4/account/business/enable_biometrics"
        }

        fun disableBiometricsUrl(): String {
            return "$origin/api/v4/account/business/disable_biometrics"
        }
    }
}
