/*
 * Configures and starts the ToB account module. It gathers device, app, locale and environment
 * details into a client config and stores a language cookie for the base domain. It then hands
 * ToBAccountManager.init a builder of callbacks: token supply, web bridge plugins, logging,
 * biometric prompt text, the WhatsApp option and A/B lookups. startToBModule is the entry point
 * and calls setCookies and buildClientConfig itself, so callers only supply a Context. It returns
 * whether the module reports itself initialized, and it returns false without initializing when
 * the login state has no client id.
 */
package app.login.listener

import android.app.Application
import android.content.Context
import android.os.Build
import accsdk.AbTestProvider
import external.link.Logger2 as Logger
import app.abtest2.AbTestManager
import app.auth.PromptConfig
import app.config2.GlobalConfig
import app.datetime.AppInfoHelper
import app.foreground.AppContextHolder
import app.hybrid.bridge.IdentityPlugin
import app.hybrid.bridge.LiveChatTokenRequest
import app.hybrid.bridge.SessionPlugin
import app.login.AppContext
import app.startup.tasks.HybridInitTask
import app.webcookie.NetworkConfig
import appconfig.AppConfigHolder
import appdata.AppData
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.login.FoodyApplicationProvider
import com.dalveren.foody.driver.th.R
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.tob.acc.utils.CommonConst
import dispatchers.AppDispatchers
import feature.FeatureOptions
import fingerprint.DeviceFingerprint
import jsbridge.BridgeHandler
import jsbridge.PluginGroupBase
import locale.language.LanguageManager
import logging.Logger2
import loghelper.LoggingHelper
import service.ServiceLocator
import tob.acc.config.ViewCollection as AccConfig
import token.TokenListener
import token.TokenResult
import tokenrequest.TokenRequestListenerHolder
import webmodule.ActivityPluginFactoryCallback as WebmoduleActivityPluginFactoryCallback
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TobAccountManager {

    private const val TAG = "TobAccountSDKManager"

    /**
     * The version name falls back to "" when the lookup yields null. The OS version is the SDK
     * level as a decimal string, so API 33 becomes "33".
     */
    fun buildClientConfig(): AppData {
        return AppData.ClientConfigBuilder()
            .withDeviceInfo(DeviceInfo.getDeviceId())
            .withAppVersion(AppInfoHelper.getVersionName(AppContextHolder.appContext as? Application) ?: "")
            .withEnvironment(GlobalConfig.env)
            .withCountry(GlobalConfig.country)
            .withLanguage(LanguageManager.resolveLanguageCode())
            .withOsVersion(Build.VERSION.SDK_INT.toString())
            .withPackageName(AppContextHolder.appContext.packageName ?: "")
            .withManufacturer(Build.MANUFACTURER)
            .withModel(Build.MODEL)
            .build()
    }

    /**
     * The leading dot scopes the cookie to the base domain and its subdomains. Nothing is stored
     * when no INetworkService is registered, because the call is a safe call.
     */
    fun setCookies() {
        ServiceLocator.get(INetworkService::class.java)
            ?.setCookieString(".${GlobalConfig.baseDomain}", listOf("language=${LanguageManager.resolveLanguageCode()}"))
    }

    /**
     * Returns false early, with nothing configured, when the client id is missing. Otherwise it
     * returns the module's own initialized flag after init.
     */
    fun startToBModule(context: Context) : Boolean {
        val baseURL = TobBaseUrlProvider.baseUrl().value
        Logger2.info(TAG) { ("checkToBModule() >>> baseUrl:" + baseURL) }
        val partnerId: String? = AppContext.LoginStateRegistry.loginState.clientId
        // Null, empty and whitespace-only ids are all rejected here, before the cookie is set or
        // init runs.
        if (partnerId.isNullOrBlank()) {
            Logger2.error(TAG) { "checkToBModule() >>> clientId is invalid:$partnerId" }
            return false
        }
        // This runs before init, so the language cookie is already stored when the module is
        // configured.
        setCookies()
        val urlEnv = GlobalConfig.urlEnv
        // Only the exact strings "uat", "test" and "staging" select non-live environments. Any
        // other value, such as "prod" or "UAT" in capitals, falls through to LIVE.
        val environment = when (urlEnv) {
            "uat" -> CommonConst.Environment.UAT
            "test" -> CommonConst.Environment.TEST
            "staging" -> CommonConst.Environment.STAGING
            else -> CommonConst.Environment.LIVE
        }
        val country = GlobalConfig.country
        val networkConfig = NetworkConfig(country, environment)
        ToBAccountManager.init(
            context,
            AccConfig.AccConfigBuilder()
                .withUserAgent(
                    "${
                        HybridInitTask.buildUserAgent()
                    } Shopee Android"
                )
                .withBaseUrl(baseURL)
                .withApplicationProvider(FoodyApplicationProvider(buildClientConfig()))
                .withPartnerId(partnerId)
                .withTokenListener(object : TokenRequestListenerHolder {
                    // The result is delivered from an IO-dispatcher coroutine, so the listener is
                    // called on a background thread, not on the caller's thread.
                    override fun requestToken(context: Context, listener: TokenListener) {
                        GlobalScope.launch(AppDispatchers.io()) {
                            listener.onResult(TokenResult.TokenResultFactory.create(""))
                        }
                    }
                })
                .withNetworkConfig(networkConfig)
                .withDeviceFingerprint(DeviceFingerprint.getFingerprint() ?: "")
                .withWebBridgeFactory(object : WebmoduleActivityPluginFactoryCallback {
                    // Called per ToBWebActivity, so each web screen gets its own plugin group
                    // bound to that activity.
                    override fun create(activity: ToBWebActivity): PluginGroupBase {
                        return (object : PluginGroupBase() {
                            // A new list is built on every call, in the order identity, session,
                            // live chat token.
                            override fun plugins(): List<BridgeHandler<*, *>> {
                                val plugins = arrayListOf<BridgeHandler<*, *>>()
                                plugins.add(IdentityPlugin(activity))
                                plugins.add(SessionPlugin(activity))
                                plugins.add(LiveChatTokenRequest(activity, LoggingHelper()))
                                return plugins
                            }
                        })
                    }
                })
                .withConsumerLogger(object : Logger {
                    override fun log(tag: String?, message: String) {
                        // A null or empty tag is logged under "ToBAccModule" so no module message
                        // loses its tag.
                        if (tag.isNullOrEmpty()) {
                            Logger2.debug("ToBAccModule") { message }
                        } else {
                            Logger2.debug(tag) { message }
                        }
                    }
                })
                .withBiometricConfig(
                    PromptConfig(
                        enabled = AppConfigHolder.config.features.biometricEnabled,
                        title = AppContextHolder.appContext.getString(R.string.tob_face_biometrics_prompt_header),
                        subtitle = AppContextHolder.appContext.getString(R.string.tob_face_biometrics_prompt_content),
                        negativeButtonText = AppContextHolder.appContext.getString(R.string.tob_biometrics_back_button),
                        lockoutChallengeTitle = AppContextHolder.appContext.getString(R.string.tob_locked_biometrics_prompt_header),
                        lockoutChallengeDesc = AppContextHolder.appContext.getString(R.string.tob_locked_biometrics_prompt_content)
                    )
                )
                .withWhatsAppConfig(
                    FeatureOptions(
                        AppConfigHolder.config.features.whatsAppEnabled,
                        null
                    )
                )
                .withAbtManager(object : AbTestProvider {
                    // Each experiment name is looked up through AbTestManager at the time the
                    // module asks, not cached here.
                    override fun get(experimentName: String) =
                        AbTestManager.getV2ConfigForAccountSDK(experimentName)
                })
                .withStrictMode(
                    isStrictMode = true
                )
                .build()
        )
        // This reflects the module's own state, so it is false if init did not complete.
        return ToBAccountManager.isInitialized
    }

}
