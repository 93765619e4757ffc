package push

import app.locationreport.SubProcessLocationReporter
import appconfig.AppConfigHolder
import callback.NamedPlainTask
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.fcm.IOfflinePushManager
import com.dalveren.foody.fcm.OfflinePushManager
import com.dalveren.foody.push.core.InitBridge
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.core.WssOnlinePushManagerImpl
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushMessageService
import okhttp3.internal.ws.PingManager
import service.ServiceLocator

/**
 * Registers the push channel's services: the socket manager that PushMessageDaemonService drives
 * (built on first use, with the app's HTTP client, the push process's location reporter and the
 * remote wss ping config), the app side of the channel and the Firebase side.
 */
object PushSetupTask : NamedPlainTask("PushSetupTask") {
    override fun run() {
        ServiceLocator.register(IOnlinePushManager::class.java) {
            PingManager.wssConfig = AppConfigHolder.get().getConfig().pushWssConfig
            WssOnlinePushManagerImpl().apply {
                httpClient = ServiceLocator.get(INetworkService::class.java)?.client
                init(InitBridge(SubProcessLocationReporter))
            }
        }
        ServiceLocator.register(IPushMessageService::class.java) { PushMessageService() }
        ServiceLocator.register(IOfflinePushManager::class.java) { OfflinePushManager }
    }
}
