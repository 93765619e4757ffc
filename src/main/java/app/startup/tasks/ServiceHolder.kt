package app.startup.tasks

import android.app.Application
import app.foreground.AppContextHolder
import app.popview.PopInit
import callback.NamedInitTask
import clientconfig.DownloadClientConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.android.audioplayer.service.AudioPlayerNoopImpl
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.download.impl.DownloadServiceImpl
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.android.network.service.NetworkStatusService
import com.dalveren.android.router.impl.RouterServiceImpl
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.location.LocationMonitorConnection
import floatingview.FloatingViewManager
import service.ServiceLocator

/**
 * Holds the services the main screen and its pages look up: page routing (and ARouter, whose
 * injection the routed pages call), network status, downloads, audio, the pop manager and the
 * location monitor, and the floating views' tracking of activities.
 */
object ServiceHolder : NamedInitTask("ServiceHolder") {

    override fun run() {
        val app = AppContextHolder.getAppContext()
        ARouter.init(app as Application)
        ServiceLocator.register(IRouterService::class.java) { RouterServiceImpl() }
        ServiceLocator.register(INetworkStatusService::class.java) { NetworkStatusService() }
        ServiceLocator.register(IDownloadService::class.java) {
            DownloadServiceImpl.also { it.init(DownloadClientConfig()) }
        }
        ServiceLocator.register(IAudioPlayerService::class.java) { AudioPlayerNoopImpl() }
        PopInit.register()
        FloatingViewManager.registerActivityCallbacks()
        LocationMonitorConnection.bind(app)
    }

    /** The bound location monitor, or null until the service is connected. */
    fun getLocationBinder() = LocationMonitorConnection.binder
}
