/*
 * Wraps the AppsFlyer SDK singleton. init configures the SDK, registers a conversion listener that
 * only logs, subscribes to deep links, and ties the customer user id to login state. A referral id
 * is kept in the persisted preference mDriverReferId and is read back through getReferralCode.
 * Both the deep-link callback and extractReferralCode overwrite that id, so whichever runs last
 * wins. logEvent and logEvent2 forward events to the SDK and only log the outcome.
 */
package app.attribution

import android.content.Intent
import android.net.Uri
import app.datetime.AppInfoHelper
import app.foreground.AppContextHolder
import app.login.AppContext
import app.login.listener.LoginLifecycle
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.appsflyer.deeplink.DeepLinkResult
import logging.Logger2
import preferences.StringPreference
import java.net.URLDecoder

object AppsFlyerHelper {

    /**
     * Persisted in the "global" preferences under "referId", so the id survives restarts until a
     * later deep link or intent overwrites it.
     */
    private var mDriverReferId by StringPreference("global", "referId", "")

    private val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(map: MutableMap<String, Any>?) {
            map?.run {
                for (attrName in keys) {
                    Logger2.info("AppsflyerUtils") { "Conversion attribute: " + attrName + "=" + get(attrName) + "." }
                }
            }

            val status = map?.get("af_status")
            // Only the exact value "Non-organic" counts as non-organic. A missing status or a null
            // map takes the organic branch.
            if ("Non-organic" == status) {
                Logger2.info("AppsflyerUtils") { "This is a Non-organic install.." }
            } else {
                Logger2.info("AppsflyerUtils") { "This is an organic install.." }
            }
        }

        override fun onConversionDataFail(msg: String?) {
            Logger2.error("AppsflyerUtils") { "get conversion data failed. msg=$msg" }
        }

        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        }

        override fun onAttributionFailure(msg: String?) {
            Logger2.error("AppsflyerUtils") { "get attribution data failed. msg=$msg" }
        }
    }

    private fun onDeepLinkResult(deepLinkResult: DeepLinkResult) {
        when (deepLinkResult.status) {
            DeepLinkResult.Status.FOUND -> {
                val dl = deepLinkResult.deepLink
                // A FOUND link without deep_link_sub1 stores an empty id, which replaces any
                // earlier referral.
                val referId = dl.getStringValue("deep_link_sub1") ?: ""
                Logger2.info("AppsflyerUtils") { "onUDLResult() >>> found, $referId"}
                mDriverReferId = referId
            }
            DeepLinkResult.Status.NOT_FOUND -> Logger2.info("AppsflyerUtils") { "onUDLResult() >>> not found" }
            DeepLinkResult.Status.ERROR -> Logger2.info("AppsflyerUtils") { "onUDLResult() >>> error, ${deepLinkResult.error}" }
        }
    }

    fun extractReferralCode(intent: Intent?) {
        val data = intent?.data
        Logger2.debug("AppsflyerUtils") { "extractReferralCode data=$data" }

        // try deep_link_sub1 on the intent data first
        val referralCode = data?.getQueryParameter("deep_link_sub1")
        // A blank or absent parameter falls through to navigate_url. For example,
        // ...?deep_link_sub1=ABC stores ABC and returns without reading navigate_url.
        if (!referralCode.isNullOrBlank()) {
            Logger2.info("AppsflyerUtils") { "get referral code from intent. referralCode=$referralCode" }
            mDriverReferId = referralCode
            return
        }

        // fall back to deep_link_sub1 inside the encoded navigate_url
        val navigateUrl = data?.getQueryParameter("navigate_url")
        if (!navigateUrl.isNullOrBlank()) {
            try {
                val decoded = URLDecoder.decode(navigateUrl, "UTF-8")
                Logger2.debug("AppsflyerUtils") { "decoded navigate_url=$decoded" }
                val navUri = Uri.parse(decoded)
                val refFromNav = navUri.getQueryParameter("deep_link_sub1")
                if (!refFromNav.isNullOrBlank()) {
                    Logger2.info("AppsflyerUtils") { "get referral code from navigate_url. referralCode=$refFromNav" }
                    mDriverReferId = refFromNav
                }
            } catch (e: Exception) {
                // Parse errors are logged and swallowed, and any stored id stays unchanged.
                Logger2.error("AppsflyerUtils") { "failed to parse navigate_url for referral: ${e.message}" }
            }
        }
    }

    fun init() {
        // A missing device id is sent as an empty value rather than null.
        val driverDeviceId = AppInfoHelper.getDeviceId() ?: ""
        AppsFlyerLib.getInstance().setAdditionalData(hashMapOf("driverDeviceId" to driverDeviceId))
        AppsFlyerLib.getInstance().setDebugLog(AppContextHolder.isDebug())
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, AppContextHolder.getAppContext())
        AppsFlyerLib.getInstance().subscribeForDeepLink { result ->
            onDeepLinkResult(result)
        }
        // Login events set the SDK customer user id. Clearing login sets it to the current
        // account's user id, and starting login resets it to null.
        AppContext.LoginStateRegistry.addLoginListener(object : LoginLifecycle {
            override fun onLoginCleared() {
                AppsFlyerLib.getInstance().setCustomerUserId(AppContext.LoginStateRegistry.getAccount().getUserId())
            }

            override fun onLoginStarted() {
                AppsFlyerLib.getInstance().setCustomerUserId(null)
            }
        }, true)
    }

    /**
     * Success and error are both only logged at debug level, so callers never learn whether an
     * event was accepted.
     */
    fun logEvent(eventName: String, eventValues: Map<String, Any>? = null) {
        AppsFlyerLib.getInstance().logEvent(AppContextHolder.getAppContext(), eventName, eventValues, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                Logger2.debug("AppsflyerUtils") { "log event succeed. eventName=$eventName." }
            }

            override fun onError(code: Int, msg: String) {
                Logger2.debug("AppsflyerUtils") { "log event error. code=$code, msg=$msg." }
            }
        })
    }

    fun getReferralCode(): String {
        return mDriverReferId
    }

    /** Logs an attribution event. */
    fun logEvent2(eventName: String, eventValues: Map<String, Any>) = logEvent(eventName, eventValues)
}
