/*
 * Starts Cronet through the Cronet service from the service locator. It passes a callback that
 * supplies the probe hosts, the user ID, a log switch, the Cronet config and an optional HTTP DNS
 * resolver. Event and QUIC metrics reporters are then attached. In debug builds, preferences under
 * "CRONET_TEST_CONFIG" can replace the remote config with one built locally. run() only calls
 * initCronet().
 */
package app.init

import app.foreground.AppContextHolder
import app.login.AppContext
import appconfig.AppConfigHolder
import callback.NamedPlainTask
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.cronet.service.listener.HostResolverListener
import config.ConfigManager
import cronet.CronetConfig
import cronet.CronetHostConfig
import cronet.CronetInitParams as CronetInitCallback
import app.config2.GlobalConfig
import httpdns.HostResolverRegistry
import logging.Logger2
import network.report.CronetEventReporter
import network.report.QuicMetricsReporter
import preferences.BooleanPreference
import preferences.IntPreference
import service.ServiceLocator

/**
 * Cronet initialization task
 */
class CronetInitTask : NamedPlainTask() {
    /**
     * 0 keeps the remote config. Any other value, in debug builds only, makes a locally built
     * config: 1 turns Cronet off, 2 turns off Cronet over HTTP, and other values leave both at
     * 100.
     */
    private val cronetDebugMode: Int by IntPreference("CRONET_TEST_CONFIG", "CRONET_TEST_MODE", 0)
    private val isDebugLogsEnabled: Boolean by BooleanPreference("CRONET_TEST_CONFIG", "DEBUG_LOG_ENABLE", false)

    private fun buildCronetConfig(): CronetConfig {
        val disabled = cronetDebugMode == 1
        return CronetConfig(
            _enableCronet = if (disabled) 0 else 100,
            cronetHost = GlobalConfig.allowedHosts,
            _enableCronetOverHttp = if (cronetDebugMode == 2) 0 else 100,
            cronetHostConfigs = GlobalConfig.allowedHosts.map { host ->
                CronetHostConfig(
                    host = host,
                    cronetPorts = "443",
                    cronetHttpPorts = "443",
                    paths = listOf("/*")
                )
            }
        )
    }

    fun initCronet() {
        // The HTTP DNS config is set before Cronet starts, so it is in place before Cronet can
        // call the resolver supplied below.
        HostResolverRegistry.setHttpDnsConfig(AppConfigHolder.getConfig().dnsCacheConfig)
        ServiceLocator.getService(ICronetService::class.java)?.initCronet(object : CronetInitCallback {
            // A single URL made by appending "api/driver/configs" to the base URL, which must end
            // with a slash to form a valid path.
            override val hosts: List<String>
                get() = listOf("${GlobalConfig.getFoodyBaseUrl()}api/driver/configs")

            override fun getUserId(): Long {
                return AppContext.LoginStateRegistry.loginState().uid
            }

            // Verbose logging is on only in debug builds when DEBUG_LOG_ENABLE is set.
            override fun isEnabled(): Boolean {
                return AppContextHolder.isDebug() && isDebugLogsEnabled
            }

            override fun getCronetConfig(): CronetConfig? {
                return if (AppContextHolder.isDebug() && cronetDebugMode != 0) {
                    Logger2.debug("CronetInitTask") { "Force using cronet via debug" }
                    buildCronetConfig()
                } else {
                    AppConfigHolder.getConfig().cronetConfig
                }
            }

            // A resolver is supplied only while HttpDNS is enabled. Returning null leaves Cronet
            // on its default resolution.
            override fun getHostResolver(): HostResolverListener? {
                return if (ConfigManager.isHttpDnsEnabled()) {
                    Logger2.debug("CronetInitTask") { "dnsResolver() >>> use HttpDNS" }
                    object : HostResolverListener {
                        override fun lookup(host: String): Array<String>? {
                            // ConfigManager's host list is handed to the registry as a lambda, and
                            // a null or empty result becomes null, so lookup never returns an
                            // empty array.
                            return HostResolverRegistry.resolve(host) {
                                ConfigManager.getHostsFor(host)
                            }?.toTypedArray()?.takeIf { it.isNotEmpty() }
                        }
                    }
                } else {
                    null
                }
            }
        })
        // The service is looked up again for each call, so if it is missing all three steps are
        // skipped silently.
        ServiceLocator.getService(ICronetService::class.java)?.registerCronetEventListener(CronetEventReporter())
        ServiceLocator.getService(ICronetService::class.java)?.registerQuicMetricsListener(QuicMetricsReporter())
    }

    override fun run() {
        initCronet()
    }

    companion object {
    }
}
