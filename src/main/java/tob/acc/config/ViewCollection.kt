/*
 * Holds the SDK's setup values for the account web screens, which callers get from the nested
 * AccConfigBuilder. The builder starts with defaults for most fields, and each with method
 * overwrites one field and returns the same builder so calls can be chained. build() fills in a
 * base URL when none was set and requires an application provider. It then copies every builder
 * field into a new ViewCollection. After that, only partnerId can change. The accessors below
 * expose fields under other names, and a few derive values such as keepWebPageOpen and biTracker.
 */
package tob.acc.config

import app.auth.PromptConfig
import app.foreground.AppContextHolder
import app.webcookie.NetworkConfig
import appconfig.AppConfig
import com.dalveren.tob.acc.ToBWebActivity
import connectivity.ConnectionChecker
import connectivity.ConnectionMonitor
import external.link.AbTestManager
import external.link.DebugFlags
import external.link.Logger2
import extra.ExtraConfig
import host.HostActivity
import logging.Logger2 as Logger
import modules.ModuleRegistry
import network.NetworkUtil
import sdkoptions.SdkOptions
import sdkoptions.defaults.DefaultSdkOptions
import tongdun.TokenRequestListenerHolder
import tongdun.defaults.DefaultTokenRequestListenerHolder
import webclient.NavigationConfig
import webclient.WebViewCallbacks
import webconfig.Callback2
import webmodule.ActivityPluginFactoryCallback
import whatsapp.FeatureOptions

/**
 * Configuration class for the ToB Account Management. Obtain it from [AccConfigBuilder]
 *
 */
class ViewCollection(
    val baseUrl: String,
    var partnerId: String?,
    val userAgent: String,
    val applicationProvider: AppConfig,
    val tongdunProvider: TokenRequestListenerHolder,
    val riskOptions: SdkOptions,
    val initializer: ModuleRegistry,
    val hostActivityClass: Class<out HostActivity>,
    val webActivityClass: Class<out ToBWebActivity>,
    val webConfig: Callback2?,
    val webBridgeFactory: ActivityPluginFactoryCallback?,
    val debugMode: Boolean,
    val webViewCallbacks: WebViewCallbacks?,
    val navigationConfig: NavigationConfig?,
    val networkConfig: NetworkConfig?,
    val strictMode: Boolean,
    val whitelistedDomains: List<String>?,
    val connectionMonitor: ConnectionMonitor,
    val biometricConfig: PromptConfig?,
    val deviceFingerprint: String?,
    val consumerLogger: Logger2?,
    val loggingState: LoggingState?,
    val whatsAppConfig: FeatureOptions?,
    val extraConfig: ExtraConfig? = null,
    val abtManager: AbTestManager?
) {

    /**
     * Builder for [ViewCollection] configuration.
     */
    class AccConfigBuilder {
        /**
         * Stays null until withBaseUrl is called, and build() then substitutes a built-in default.
         */
        private var baseUrl: String? = null
        private var partnerId: String? = null
        /**
         * Sent as the user agent unless withUserAgent replaces it.
         */
        private var userAgent: String = "Acme Storeapp app_type=2"
        /**
         * Has no default, so build() throws an IllegalArgumentException from requireNotNull if
         * withApplicationProvider was never called.
         */
        private var applicationProvider: AppConfig? = null
        private var tongdunProvider: TokenRequestListenerHolder = DefaultTokenRequestListenerHolder(true)
        private var riskOptions: SdkOptions = DefaultSdkOptions()
        private var webBridgeFactory: ActivityPluginFactoryCallback? = null
        private var initializer: ModuleRegistry = ModuleRegistry.init()
        /**
         * The default is the web activity class itself, which the compiler accepts only because
         * ToBWebActivity is a HostActivity subtype.
         */
        private var hostActivityClass: Class<out HostActivity> = ToBWebActivity::class.java
        private var webActivityClass: Class<out ToBWebActivity> = ToBWebActivity::class.java
        private var webConfig: Callback2? = null
        private var debugMode: Boolean = false
        private var networkConfig: NetworkConfig? = null
        private var strictMode: Boolean = false
        /**
         * Defaults to an empty list rather than null.
         */
        private var whitelistedDomains: List<String>? = emptyList()
        private var webViewCallbacks: WebViewCallbacks? = null
        private var navigationConfig: NavigationConfig? = null
        /**
         * The default monitor asks the device whether it has a connected network.
         */
        private var connectionMonitor: ConnectionMonitor
                = ConnectionMonitor(connectionChecker = object : ConnectionChecker {
                    // Checks the network on every isConnected call, using whatever
                    // AppContextHolder.appContext holds at that moment.
                    override fun isConnected(): Boolean = NetworkUtil.isNetworkAvailable(AppContextHolder.appContext)
                })
        private var biometricConfig: PromptConfig? = null
        private var deviceFingerprint: String? = null
        private var consumerLogger: Logger2? = null
        private var loggingState: LoggingState? = null
        private var whatsAppConfig: FeatureOptions? = null
        private var abtManager: AbTestManager? = null

        /**
         * [ConnectionChecker] that returns `false` only
         */
        class OfflineConnectionChecker : ConnectionChecker {
            override fun isConnected(): Boolean = false
        }

        /**
         * Like every with method here, apply returns this same builder, so calling a setter twice
         * keeps only the last value.
         */
        fun withAbtManager(abtManager: AbTestManager) = apply {
            this.abtManager = abtManager
        }

        /** Sets the application provider. */
        fun withApplicationProvider(applicationProvider: AppConfig) = apply {
            this.applicationProvider = applicationProvider
        }

        /** Sets the base URL. */
        fun withBaseUrl(baseUrl: String) = apply {
            this.baseUrl = baseUrl
        }

        /** Sets the biometric configuration. */
        fun withBiometricConfig(biometricConfig: PromptConfig) = apply {
            this.biometricConfig = biometricConfig
        }

        /** Sets the partner ID. */
        fun withPartnerId(partnerId: String?) = apply {
            // Takes null, which clears an id set earlier.
            this.partnerId = partnerId
        }

        /** Sets the consumer logger. */
        fun withConsumerLogger(consumerLoggerImpl: Logger2) = apply {
            this.consumerLogger = consumerLoggerImpl
        }

        /** Enables or disables strict mode. */
        fun withStrictMode(isStrictMode: Boolean) = apply {
            this.strictMode = isStrictMode
        }

        /** Sets the network configuration. */
        fun withNetworkConfig(networkConfig: NetworkConfig) = apply {
            this.networkConfig = networkConfig
        }

        /** Sets the security device fingerprint. */
        fun withDeviceFingerprint(securityDeviceFingerprint: String) = apply {
            this.deviceFingerprint = securityDeviceFingerprint
        }

        /** Sets the Tongdun provider. */
        fun withTongdunProvider(tongdunProvider: TokenRequestListenerHolder) = apply {
            this.tongdunProvider = tongdunProvider
        }

        /** Sets the provider of the device risk token the account pages ask for (the Tongdun provider). */
        fun withTokenListener(tokenListener: TokenRequestListenerHolder) = withTongdunProvider(tokenListener)

        /** Sets the user agent. */
        fun withUserAgent(userAgent: String) = apply {
            this.userAgent = userAgent
        }

        /** Sets the web bridge factory. */
        fun withWebBridgeFactory(webBridgeFactory: ActivityPluginFactoryCallback) = apply {
            this.webBridgeFactory = webBridgeFactory
        }

        /** Sets the WhatsApp connector configuration. */
        fun withWhatsAppConfig(whatsAppConnectorConfig: FeatureOptions) = apply {
            this.whatsAppConfig = whatsAppConnectorConfig
        }

        /**
         * Builds the [ViewCollection] instance.
         */
        fun build(): ViewCollection {
            // The also block is attached to the default string, so the debug log is written only
            // when the default is used. The default is also stored back into the builder, so a
            // second build() on the same builder finds a non-null URL and logs nothing.
            this.baseUrl = if (this.baseUrl == null) "https://business.accounts.test.acme.example"
                .also {
                    Logger.debug(
                        "ToBAccConfig",
                        "SDK is running with debug url=$it"
                    )
                } else this.baseUrl

            // requireNotNull(baseUrl) cannot fail after the step above, so applicationProvider is
            // the only required value. extraConfig is not passed, so it keeps its null default.
            return ViewCollection(
                baseUrl = requireNotNull(baseUrl),
                partnerId = partnerId,
                userAgent = userAgent,
                applicationProvider = requireNotNull(applicationProvider),
                tongdunProvider = tongdunProvider,
                riskOptions = riskOptions,
                initializer = initializer,
                hostActivityClass = hostActivityClass,
                webActivityClass = webActivityClass,
                webConfig = webConfig,
                webBridgeFactory = webBridgeFactory,
                debugMode = debugMode,
                webViewCallbacks = webViewCallbacks,
                navigationConfig = navigationConfig,
                networkConfig = networkConfig,
                strictMode = strictMode,
                whitelistedDomains = whitelistedDomains,
                connectionMonitor = connectionMonitor,
                biometricConfig = biometricConfig,
                deviceFingerprint = deviceFingerprint,
                consumerLogger = consumerLogger,
                loggingState = loggingState,
                whatsAppConfig = whatsAppConfig,
                abtManager = abtManager
            )
        }
    }
    fun userAgent(): String = userAgent

    fun networkConfig(): NetworkConfig? = networkConfig

    fun navigationConfig(): NavigationConfig? = navigationConfig

    fun tongdunProvider(): TokenRequestListenerHolder = tongdunProvider

    fun appInfoProvider(): AppConfig = applicationProvider

    /**
     * Returns the same object as appInfoProvider(), exposed as a property.
     */
    val configData: AppConfig get() = applicationProvider

    fun pluginFactory(): ActivityPluginFactoryCallback? = webBridgeFactory

    /** The screen account pages open in. */
    fun accountInfo(): Class<out ToBWebActivity> = webActivityClass

    /**
     * Passes this whole configuration to AccountProvider.Default on each call.
     */
    fun getAccountProvider(): AccountProvider = AccountProvider.Default(this)

    /**
     * Instances made by build() have no extraConfig, so for them this is false.
     */
    fun keepWebPageOpen(): Boolean = extraConfig?.keepWebPageOpen ?: false

    /**
     * Returns NONE whatever the configuration holds.
     */
    fun retryAction(): RetryAction = RetryAction.NONE

    /**
     * Each event is logged under the tag "BI" as its toString() text. With no consumerLogger,
     * events are dropped without error.
     */
    fun biTracker(): BiTracker = BiTracker { event -> consumerLogger?.log("BI", event.toString()) }

    /**
     * Renaming the JVM getter avoids a signature clash with getPromptConfig() below, which would
     * otherwise share the name getPromptConfig.
     */
    @get:JvmName("promptConfigValue")
    val promptConfig: PromptConfig? get() = biometricConfig

    fun getPromptConfig(): PromptConfig? = biometricConfig

    val featureOptions: FeatureOptions? get() = whatsAppConfig

    /** The OAuth sign-in provider the host app offers; none is configured. */
    val authProvider: String? get() = null

    /** The device fingerprint the account service's risk checks take. */
    val deviceId: String? get() = deviceFingerprint

    val pages: String? get() = deviceFingerprint

    /** The host app's A/B test lookup handed in through withAbtManager. */
    val abTestManager: AbTestManager? get() = abtManager

    companion object {
        /**
         * Asks DebugFlags and does not read any instance's debugMode, so it can be called before a
         * configuration exists.
         */
        fun isDebugEnabled(): Boolean = DebugFlags.isDebugEnabled()
    }
}
