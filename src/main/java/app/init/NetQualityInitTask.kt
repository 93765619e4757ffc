/*
 * Keeps ConfigManager's config fresh. It registers a source describing this device, the user and
 * the API hosts. It then triggers non-forced refreshes when a login is cleared or the app goes to
 * the background, and forced refreshes when the network switches to Wi-Fi or mobile. run() calls
 * registerListeners(). Only the network status listener is guarded against a repeat call, so
 * calling it again registers the source and the login and foreground listeners a second time.
 */
package app.init

import app.foreground.ForegroundTracker
import app.login.AppContext
import app.login.listener.LoginLifecycle
import callback.NamedPlainTask
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetStatusListener
import config.ConfigManager
import config.ConfigSource
import device.DeviceFingerprint
import app.config2.GlobalConfig
import logging.Logger2

/**
 * Network quality initialization task
 */
object NetQualityInitTask : NamedPlainTask() {
    /**
     * Set once the NetStatusListener is registered, so repeat calls do not add a second network
     * listener.
     */
    private var netStatusRegistered = false

    fun registerListeners() {
        // The name is the device ID, or empty when it is null, and the URL is the user's uid as
        // text. The source is active only when the environment is "live".
        ConfigManager.registerSource(object : ConfigSource {
            override fun getName(): String =
                DeviceFingerprint.getDeviceId().orEmpty()

            override fun getUrl(): String =
                AppContext.LoginStateRegistry.loginState().uid.toString()

            override fun getHosts(): List<String> {
                return GlobalConfig.apiHosts
            }

            override fun isActive(): Boolean {
                return GlobalConfig.getEnv() == "live"
            }

            override fun enable(): Boolean {
                return true
            }
        })

        AppContext.LoginStateRegistry.register(object : LoginLifecycle {
            override fun onLoginStarted() {
                // No action needed
            }

            override fun onLoginCleared() {
                Logger2.debug("HttpDNSTask") { "onLogin() >> refresh config [force = false]" }
                // A cleared login and going to the background both request a non-forced refresh.
                ConfigManager.refresh(false)
            }
        }, true)

        ForegroundTracker.registerListener(object : ForegroundTracker.ForegroundListener {
            override fun onForeground() {
                // No action needed
            }

            override fun onBackground() {
                Logger2.debug("HttpDNSTask") { "onBackground() >> refresh config [force = false]" }
                ConfigManager.refresh(false)
            }
        })

        registerNetStatusListener()
    }

    private fun registerNetStatusListener() {
        if (!netStatusRegistered) {
            NetQualityManager.INSTANCE.status.register(object: NetStatusListener {
                override fun onWifi() {
                    Logger2.debug("HttpDNSTask") { "onWifi() >> refresh config [force = true]" }
                    // Network type changes pass true to force a refresh. A disconnect does
                    // nothing.
                    ConfigManager.refresh(true)
                }
                override fun onMobile() {
                    Logger2.debug("HttpDNSTask") { "onMobile() >> refresh config [force = true]" }
                    ConfigManager.refresh(true)
                }
                override fun onDisconnect() {
                    // No action needed
                }
            })
            netStatusRegistered = true
        }
    }

    override fun run() {
        registerListeners()
    }
}
