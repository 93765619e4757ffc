/*
 * Sets up the network stack in order: captcha provider, debug tools, Stetho (debug builds only),
 * the network service with NetworkConfig, then tracking.
 */
package app.init

import android.app.Application
import app.foreground.AppContextHolder
import callback.NamedPlainTask
import captcha.CaptchaManager
import captchaprovider.CaptchaProvider
import com.dalveren.android.debugonly.service.IBaseDebugOnlyService
import com.dalveren.android.network.service.INetworkService
import debugtools.DebugToolsInitializer
import networkconfig.NetworkConfig
import service.ServiceLocator
import tracking.TrackingInitializer

/**
 * Network-related initializer with an explicit task name.
 */
object NetworkInitTask : NamedPlainTask("NetworkInitTask") {

    override fun run() {
        // Throws ClassCastException if the application context is not an Application.
        val application = AppContextHolder.getAppContext().applicationContext as Application
        CaptchaManager.provider = CaptchaProvider
        DebugToolsInitializer.initialize(application)
        if (AppContextHolder.isDebug()) {
            // A missing service is skipped silently because of the safe call.
            ServiceLocator.getService(IBaseDebugOnlyService::class.java)?.initStetho(application)
        }
        ServiceLocator.getService(INetworkService::class.java)?.init(
            application,
            NetworkConfig.getConfig()
        )
        TrackingInitializer.init()
    }

    private const val NAME: String = "NetworkInitTask"
}
