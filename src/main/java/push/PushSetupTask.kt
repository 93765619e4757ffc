package push

import action.FoodDriverUpdatesAction
import android.provider.Settings
import action.NotificationListener
import action.ViolationArProcessor
import app.foreground.AppContextHolder
import app.locationreport.SubProcessLocationReporter
import app.push.processor.NotiProcessor
import app.push.processor.PushProcessor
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
import com.dalveren.protocol.action.Notification
import core.CoreServer
import notice.NotificationDispatcher
import okhttp3.internal.ws.PingManager
import service.ServiceLocator

/**
 * Registers the push channel's services: the socket manager that PushMessageDaemonService drives
 * (built on first use, with the app's HTTP client, the push process's location reporter and the
 * remote wss ping config, this device's place in its greyscale), the app side of the channel and the Firebase side. The core server's
 * notices go to the push dispatch center, where the action-required processors take the notices of
 * their kind.
 */
object PushSetupTask : NamedPlainTask("PushSetupTask") {
    override fun run() {
        ServiceLocator.register(IOnlinePushManager::class.java) {
            PingManager.wssConfig = AppConfigHolder.getConfig().pushWssConfig
            val deviceId = Settings.Secure.getString(AppContextHolder.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
            PingManager.bucket = Math.floorMod(deviceId.orEmpty().hashCode(), 100)
            WssOnlinePushManagerImpl().apply {
                httpClient = ServiceLocator.get(INetworkService::class.java)?.client
                init(InitBridge(SubProcessLocationReporter))
            }
        }
        ServiceLocator.register(IPushMessageService::class.java) { PushMessageService() }
        ServiceLocator.register(IOfflinePushManager::class.java) { OfflinePushManager }
        NotificationDispatcher.addListener(PushProcessor)
        CoreServer.register(NotificationDispatcher)
        listOf(ViolationArProcessor(), FoodDriverUpdatesAction()).forEach { listener ->
            PushProcessor.registerNotiProcessor(ActionNotiProcessor(listener))
        }
    }

    private class ActionNotiProcessor(private val listener: NotificationListener) : NotiProcessor {
        override val notiCode: Int get() = listener.type

        override fun onNotification(notification: Notification) = listener.onNotification(notification)
    }
}
