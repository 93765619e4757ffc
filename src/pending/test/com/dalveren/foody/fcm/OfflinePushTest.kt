package com.dalveren.foody.fcm

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushMessageService
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import service.ServiceLocator
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflinePushTest {
    @Test
    fun aFirebaseMessageReachesThePushListenersAsAnOfflinePush() {
        val app: Application = ApplicationProvider.getApplicationContext()
        AppContextHolder.init(app)
        ServiceLocator.register(IOfflinePushManager::class.java) { OfflinePushManager }
        val received = CopyOnWriteArrayList<PushSourceMessage>()
        PushMessageService().apply {
            init(app)
            addPushMessageListener(object : IPushMessageService.PushMessageBatchListener {
                override fun onBatch(pushDetails: List<PushSourceMessage>, isSync: Boolean) {
                    received.addAll(pushDetails)
                }
            })
        }
        val component = ComponentName(app, FoodyMessagingService::class.java)
        shadowOf(app.packageManager).addServiceIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter("com.google.firebase.MESSAGING_EVENT"))
        val messaging = FirebaseMessaging.getInstance(app)

        messaging.deliver(mapOf("msg" to """{"seq_id":"41","channel":6,"create_time":"1","body":{"k":1}}"""))
        messaging.deliver(mapOf("other" to "x"))
        messaging.deliver(mapOf("msg" to """{"seq_id":"42","channel":6}"""))

        val end = System.currentTimeMillis() + 5000
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        Thread.sleep(200)
        assertEquals(listOf("41"), received.map { it.seqId })
        assertEquals(PushSourceType.FoodyOffline, received.single().sourceType)
    }
}
