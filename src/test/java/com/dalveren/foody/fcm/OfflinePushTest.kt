/*
 * Runs the main screen's init plan so that the push service exists, then adds a batch listener to
 * it. It delivers three Firebase data messages and drives the main looper until a batch arrives.
 * Only the message that has a body must reach the listener, and it must arrive as an offline push.
 * The listener is removed in a finally block, so it does not outlive a failed test.
 */
package com.dalveren.foody.fcm

import android.os.Looper
import app.foreground.AppContextHolder
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.google.firebase.messaging.FirebaseMessaging
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** A Firebase message reaches the push listeners of the app's push service as an offline push. */
@RunWith(RobolectricTestRunner::class)
class OfflinePushTest {
    @Test
    fun aFirebaseMessageWithABodyReachesThePushListenersAsAnOfflinePush() {
        // What MainActivity.onCreate runs: PushInitTask sets the push service up, offline pushes included.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // The !! fails the test if the init plan registered no push service.
        val service = ServiceLocator.get(IPushMessageService::class.java)!!
        // The polling loop reads this list while onBatch adds to it, and a copy-on-write list
        // tolerates that.
        val received = CopyOnWriteArrayList<PushSourceMessage>()
        val listener = object : IPushMessageService.PushMessageBatchListener {
            override fun onBatch(pushDetails: List<PushSourceMessage>, isSync: Boolean) {
                received.addAll(pushDetails)
            }
        }
        service.addPushMessageListener(listener)
        try {
            val messaging = FirebaseMessaging.getInstance(AppContextHolder.getAppContext())
            // No "msg" key, so this message is not a push.
            messaging.deliver(mapOf("other" to "x"))
            // A "msg" without a body; it must be dropped even though it is sent before the next
            // one.
            messaging.deliver(mapOf("msg" to """{"seq_id":"42","channel":3000}"""))
            messaging.deliver(mapOf("msg" to """{"seq_id":"41","channel":3000,"create_time":"1","body":{"k":1}}"""))

            // Up to 5 s: each turn moves the main looper's clock on 20 ms and sleeps 20 ms so
            // background threads can run. The loop stops at the first batch received.
            val end = System.currentTimeMillis() + 5000
            while (received.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            // Of seq ids 42 and 41, only 41, the one with a body, is expected in the first batch.
            assertEquals(listOf("41"), received.map { it.seqId })
            assertEquals(PushSourceType.FoodyOffline, received.single().sourceType)
        } finally {
            service.removePushMessageListener(listener)
        }
    }
}
