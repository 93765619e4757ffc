/*
 * Checks that a subscription opened on the bus channel before a post gets that post's key and
 * data.
 */
package app.eventbus

import android.app.Application
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusTest {

    @Suppress("DEPRECATION", "DEPRECATION_ERROR")
    @Test
    fun aSubscriberGetsTheEventsPostedAfterItSubscribed() = runBlocking {
        val subscription = EventBus.getEventChannel().openSubscription()
        // The send is joined before the subscription receives. The five-second timeout turns a
        // lost event into a failure rather than a hang.
        EventBus.postEvent("drawer", true).join()
        val event = withTimeout(5_000) { subscription.receive() }
        assertEquals("drawer", event.key)
        assertEquals(true, event.data)
        subscription.cancel()
    }
}
