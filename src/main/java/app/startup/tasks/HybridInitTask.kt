/*
 * Builds the web container configuration once per process and registers it with the interceptor
 * registry. The configuration holds a host allow-list URL checker, a per-context set of bridge
 * handlers, a user agent, URL interceptors and a file picker factory. The allow-list comes from
 * the app config's web packages: it is loaded at init and reloaded by a config observer, so the
 * checker reads whatever list was loaded last. Bridge handlers are created anew on each
 * createBridges call from fixed modules, file-preview packages and optional SPP packages.
 */
package app.startup.tasks

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import app.hybrid.bridge.CameraBridgeModule
import app.hybrid.bridge.DeviceInfoBridgeModule
import app.hybrid.bridge.DidTapBackBridgeModule
import app.hybrid.bridge.EventEmitterModule
import app.hybrid.bridge.IdentityPlugin
import app.hybrid.bridge.ImageBridgeModule
import app.hybrid.bridge.KeyboardBridgeModule
import app.hybrid.bridge.LiveChatTokenRequest
import app.hybrid.bridge.LocationBridgeModule
import app.hybrid.bridge.NetworkBridgeModule
import app.hybrid.bridge.OrderBridgeModule
import app.hybrid.bridge.PermissionBridgeModule
import app.hybrid.bridge.PhoneBridgeModule
import app.hybrid.bridge.PopWebViewBridgeModule
import app.hybrid.bridge.SecurityService
import app.hybrid.bridge.SessionPlugin
import app.hybrid.bridge.ShareBridgeModule
import app.hybrid.bridge.VibrationBridgeModule
import app.hybrid.interceptor.BrowserInterceptor
import app.hybrid.interceptor.ChatLinkInterceptor
import app.hybrid.interceptor.DeepLinkInterceptor
import app.hybrid.interceptor.IntentInterceptor
import app.hybrid.interceptor.MailInterceptor
import app.hybrid.interceptor.MapLinkInterceptor
import app.hybrid.interceptor.MarketInterceptor
import app.hybrid.interceptor.SmsInterceptor
import app.hybrid.interceptor.TelInterceptor
import app.hybrid.picker.ActivityFilePicker
import app.hybrid.web.WebPageBridgeModule
import app.hybrid.web.WebStorageBridgeModule
import app.hybrid.web.WebTrackingBridgeModule
import app.login.listener.DeviceInfo
import appconfig.AppConfigHolder
import appconfig.ConfigObserver
import appconfig.observe
import callback.NamedInitTask
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.spp.service.ISppService
import com.dalveren.foody.driver.hybrid.bridge.PopWindowModule
import filePicker.FilePicker
import hybrid.config.AppSettingInfo
import hybrid.config.BridgeFactory
import hybrid.config.FilePickerFactory
import hybrid.config.UrlChecker
import hybrid.config.WebConfig
import hybrid.interceptor.HostInterceptor
import hybrid.interceptor.OfflineInterceptor
import hybrid.interceptor.SchemeInterceptor
import hybrid.module.AppInfoModule
import hybrid.module.ClipboardModule
import hybrid.module.NavigationModule
import hybrid.module.ToastModule
import hybridcore.InterceptorRegistry
import jsbridge.BridgeHandler
import livechat.LoggingHelper
import locale.language.LanguageManager
import logging.Logger2 as Logger
import filepreview.react.FilePreviewPackage
import previewprovider.PreviewProvider
import sdkbridge.ExternalSdkBridgeModule
import sdkbridge.impl.ExternalSdkBridge
import service.ServiceLocator
import useragent.UaTokenProvider
import java.util.concurrent.atomic.AtomicBoolean

object HybridInitTask : NamedInitTask() {

    /**
     * Host entries used by the URL checker; loadHybridPackages clears and refills this same list
     * instance rather than replacing it.
     */
    private var hybridPackages = mutableListOf<String>()
    /**
     * Guards initHybrid so that only the first run call does the work; compareAndSet keeps this
     * true even when run is called from several threads at once.
     */
    private var initialized = AtomicBoolean(false)

    override fun run() {
        if (initialized.compareAndSet(false, true)) {
            initHybrid()
        } else {
            Logger.debug(tag = "HybridInitTask") { " already init" }
        }
    }

    private fun initHybrid() {
        Logger.info(tag = "HybridInitTask") { "init()" }
        loadHybridPackages() // 初始化时调用以赋初始值
        // Reloads the packages whenever the config manager reports an update, so later URL checks
        // use the new list.
        observe(AppConfigHolder.instance.getManager(), object : ConfigObserver {
            override fun onConfigUpdated() {
                loadHybridPackages()
            }
        })
        val config = WebConfig.Builder().withUrlChecker(object : UrlChecker {
            override fun isAllowed(url: String): Boolean {
                // A URL with no parsable host is rejected outright.
                val host = Uri.parse(url).host ?: return false
                // Allowed when any configured package matches the host. With an empty package
                // list, every URL is rejected.
                return hybridPackages.any { isHostInPackage(host, it) }
            }
        }).withBridgeFactory(object : BridgeFactory {
            override fun createBridges(context: Context): List<BridgeHandler<*, *>> {
                // The list is built per call, so each handler is bound to the context passed in.
                val bridgeHandlers = mutableListOf<BridgeHandler<*,*>>(
                    WebPageBridgeModule(context),
                    WebStorageBridgeModule(context),
                    WebTrackingBridgeModule(context),

                    NavigationModule(context),
                    AppInfoModule(context),
                    LocationBridgeModule(context),
                    SessionPlugin(context),
                    PermissionBridgeModule(context),
                    EventEmitterModule(context),
                    ToastModule(context),
                    ImageBridgeModule(context),
                    ClipboardModule(context),
                    PopWindowModule(context),
                    OrderBridgeModule(context),
                    IdentityPlugin(context),
                    SecurityService(context),

                    CameraBridgeModule(context),
                    PhoneBridgeModule(context),
                    ShareBridgeModule(context),
                    VibrationBridgeModule(context),
                    NetworkBridgeModule(context),
                    DeviceInfoBridgeModule(context),
                    DidTapBackBridgeModule(context){
                        // A back tap from the page only triggers back navigation when the context
                        // is a HybridActivity; in other contexts it does nothing.
                        if (context is HybridActivity){
                            context.onBackPressed()
                        }
                    },
                    KeyboardBridgeModule(context),
                    PopWebViewBridgeModule(context),
                    LiveChatTokenRequest(
                        context,
                        LoggingHelper()
                    ),
                    ExternalSdkBridgeModule(context,
                        ExternalSdkBridge()
                    ),
                )
                // Appends the file-preview bridge handlers built from the shared preview provider.
                bridgeHandlers += FilePreviewPackage(PreviewProvider.instance)
                    .createPreviewPackage(context)
                    .getPackages()
                // The SPP service is optional: if the locator returns null, or the service returns
                // null packages, nothing more is added.
                val spp = ServiceLocator.get(ISppService::class.java)
                spp?.sppWebPackages()?.let {
                    bridgeHandlers+=  it
                }
                return bridgeHandlers
            }
        }).withAppSettingInfo(object : AppSettingInfo {
            override fun getUserAgent(): String {
                // The user agent is rebuilt on every call, so it picks up the current token and
                // locale each time.
                val ua = buildUserAgent()
                return ua
            }
        }).withInterceptors(listOf(
            SchemeInterceptor(),
            HostInterceptor(),
            OfflineInterceptor(),
            DeepLinkInterceptor(),
            TelInterceptor(),
            BrowserInterceptor(),
            MapLinkInterceptor(),
            MarketInterceptor(),
            ChatLinkInterceptor(),
            MailInterceptor(),
            SmsInterceptor(),
            IntentInterceptor()
        )).withFilePickerFactory(object : FilePickerFactory{
            // Each call returns a new picker bound to the requesting activity.
            override fun create(activity: Activity): FilePicker {
                return ActivityFilePicker(activity)
            }
        })
            .build()
        // The configuration only takes effect once registered here, after all parts are set on the
        // builder.
        InterceptorRegistry.instance.register(config)
    }

    /**
     * Combines the version name and code, the UA token, the resolved language code and Android
     * build fields into one string. A null version name or code becomes an empty string; for
     * example, name "5.2.0" and code 520 give ".../5.2.0 app_type=4 appver=520 ...".
     */
    fun buildUserAgent(): String {
        val appInfo: DeviceInfo = DeviceInfo.instance
        val appVersionName = appInfo.getVersionName() ?: ""
        val appVersionCode = appInfo.getVersionCode()?.toString() ?: ""
        val uaToken = UaTokenProvider.getToken()
        return "acme-courier/$appVersionName app_type=4 appver=$appVersionCode 7BIVJXTCRg=$uaToken locale=${LanguageManager.instance.resolveLanguageCode()} (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} Build/${Build.ID})".also {
            Logger.debug(tag = "HybridInitTask") { "getUserAgent() >>> UA: $it" }
        }
    }

    /**
     * Matches a host either exactly or as a subdomain, ignoring case. For example, package "
     * .example.com" becomes "example.com": "API.Example.com" matches, while "badexample.com" does
     * not, because the suffix check needs the leading dot.
     */
    private fun isHostInPackage(host: String, pkg: String): Boolean {
        val domain = pkg.trim().trimStart('.')
        // An entry that is blank or made only of dots would otherwise make the suffix check test
        // for "."; rejecting it here means such entries match no host.
        if (domain.isEmpty()) return false
        return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
    }

    /**
     * 从配置中获取最新的 webPackages
     */
    private fun loadHybridPackages() {
        // If the config returns an empty package list, the allow-list becomes empty and every URL
        // is rejected until the next update.
        AppConfigHolder.instance.getManager().getConfig().getWebPackages().let {
            hybridPackages.clear()
            hybridPackages += it
        }
    }
}
