/*
 * Decides whether API prefetching should run for the logged-in user and, if it should, starts the
 * prefetch service with settings taken from the remote app config or from debug overrides. run()
 * checks the time window, gets an HTTP client from the service locator, initializes
 * PrefetchService, then registers a login listener. That listener shuts the service down when a
 * login starts and starts PrefetchInitTask on the first cleared login. The initialized flag on
 * this object is the shared state behind that single start. In debug builds, JSON stored in the
 * "debug_config" preferences can replace both the function config and the test config.
 */
package app.init

import app.config3.PrefetchFunctionConfig
import app.datetime.TimeWindowChecker
import app.datetime.parseLongOrNull
import app.foreground.AppContextHolder
import app.login.AppContext
import app.login.listener.LoginLifecycle
import appconfig.AppConfigHolder
import callback.NamedInitTask
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.react.service.IReactService
import driver.prefetch.PrefetchEventListener
import json.JsonUtils
import logging.Logger2
import prefetch.config.PrefetchConfig
import prefetch.config.PrefetchTestConfig
import prefetch.service.PrefetchService
import com.google.gson.reflect.TypeToken
import service.ServiceLocator
import storage.KeyValueStoreFactory

object ApiPrefetchInitTask : NamedInitTask() {
    private var initialized: Boolean = false

    /**
     * With the debug override switched on, the stored JSON wins, and a missing string or a failed
     * parse gives a default config instead of the remote one. Otherwise the remote settings are
     * returned.
     */
    fun getPrefetchConfig(): PrefetchFunctionConfig {
        if (AppContextHolder.isDebug()) {
            val preferences = KeyValueStoreFactory.getPreferences("debug_config")
            if (preferences.getBoolean("prefetch_use_debug_config", false)) {
                preferences.getString("prefetch_debug_config", "")?.let {
                    return JsonUtils.fromJson(Gsons.gson(), it, object : TypeToken<PrefetchFunctionConfig?>() {}.type) ?: PrefetchFunctionConfig()
                }
                return PrefetchFunctionConfig()
            }
        }
        return AppConfigHolder.getConfig().settings.prefetchFunctionConfig
    }

    fun getCurrentConfig(): PrefetchFunctionConfig = getPrefetchConfig()

    private fun isInTimeWindow(): Boolean {
        // A user ID that cannot be parsed as a Long means no prefetch, so logged-out or malformed
        // states never pass the window check.
        val currentUserId = parseLongOrNull(AppContext.LoginStateRegistry.loginState().userId) ?: return false
        return TimeWindowChecker.isInTimeWindow(getCurrentConfig().windowStart, currentUserId)
    }

    fun shouldPrefetch(): Boolean = isInTimeWindow()

    /**
     * Resolution order is the debug override from preferences, then the JSON bundled in the React
     * Native "main" module, then a default PrefetchTestConfig.
     */
    private fun getTestConfig(): PrefetchTestConfig {
        if (AppContextHolder.isDebug()) {
            val preferences = KeyValueStoreFactory.getPreferences("debug_config")
            if (preferences.getBoolean("prefetch_use_test_config", false)) {
                preferences.getString("prefetch_test_config_data", "")?.let {
                    return JsonUtils.fromJson(Gsons.gson(), it, object : TypeToken<PrefetchTestConfig?>() {}.type) ?: PrefetchTestConfig(emptyList())
                }
                return PrefetchTestConfig(emptyList())
            }
        }

        // Prefetch config bundled with the RN "main" module
        ServiceLocator.getService(IReactService::class.java)
            ?.readContent("main", "strings/@shopee-rn/main/i18n/prefetch_config_th.json")
            ?.let { json ->
                val config: PrefetchTestConfig? = JsonUtils.fromJson(Gsons.gson(), json, object : TypeToken<PrefetchTestConfig>() {}.type)
                // A missing file or an unparseable result falls through to the default below
                // rather than failing.
                if (config != null) {
                    return config
                }
            }

        return PrefetchTestConfig()
    }

    override fun run() {
        if (!shouldPrefetch()) {
            Logger2.info("ApiPrefetchInitTask") { "ApiPrefetchInitTask is not enabled, skipping initialization." }
            return
        }
        // Without a client the task returns before initialize, and no login listener is
        // registered.
        val client = ServiceLocator.getService(INetworkService::class.java)?.client
        if (client == null) {
            Logger2.warn("ApiPrefetchInitTask") { "ApiPrefetchInitTask: SpearServiceLoader returned null okhttpClient, skipping initialization." }
            return
        }
        // getCurrentConfig() is read separately for the TTL and for the tracking switch (1 when
        // enabled, else 0), so each read repeats the preference or app config lookup.
        PrefetchService.initialize(
            client = client,
            config = PrefetchConfig(
                prefetchTestConfig = getTestConfig(),
                ttlMs = getCurrentConfig().ttl,
            ),
            currentVersionName = "7.79.0",
            listener = PrefetchEventListener(
                trackingSwitch = if (getCurrentConfig().isTrackingEnabled) 1 else 0
            ),
            isDebugDontUse = AppContextHolder.isDebug(),
        )

        AppContext.LoginStateRegistry.register(
            object : LoginLifecycle {
                override fun onLoginStarted() {
                    PrefetchService.shutdown()
                }

                override fun onLoginCleared() {
                    // Only the first cleared login starts PrefetchInitTask; later logouts and
                    // logins reuse it, while onLoginStarted still shuts the service down each
                    // time.
                    if (!initialized) {
                        PrefetchInitTask.start()
                        initialized = true
                    }
                }
            },
            true
        )
    }
}
