/*
 * Runs the main screen's init plan under a remote config that turns the push socket's ping on for
 * every device and sets a one second ping interval. It then connects the push service to the test
 * server's socket and counts the pings the server receives. The socket is disconnected whatever
 * the outcome.
 */
package okhttp3.internal.ws

import app.config2.GlobalConfig
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.home.CheckInRun
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.push.service.IPushMessageService
import com.google.gson.JsonObject
import initializer.AppInitializer
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.routes.PushRoutes
import service.ServiceLocator

/** The push socket pings the server on the schedule of the remote config, for the devices in its greyscale. */
@RunWith(RobolectricTestRunner::class)
class DynamicIntervalExecutorTest {
    @get:Rule
    val session = Session()

    /**
     * Adds up the pings received across every server-side socket the push route holds.
     */
    private fun pingsReceived() = PushRoutes.serverSockets().sumOf { (it as RealWebSocket).receivedPingCount() }

    @Test
    fun theOpenPushSocketPingsAtTheIntervalTheRemoteConfigSets() {
        val wss = JsonObject().apply {
            // A greyscale of 100 takes in every device bucket below 100, so the feature is on.
            addProperty("greyscale", 100)
            add("non_peak_settings", JsonObject().apply {
                // One second between pings and up to three failures, nested under
                // non_peak_settings as the remote config expects.
                add("ping_settings", JsonObject().apply { addProperty("ping_interval_sec", 1); addProperty("max_failure_count", 3) })
            })
        }
        CheckInRun.withAppConfig(JsonObject().apply { add("push_wss_configure", wss) }) {
            // The push channel as the main screen's start sets it up, connected to the server's socket.
            AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
            val push = ServiceLocator.get(IPushMessageService::class.java)!!
            // Waits until the push service's IPC is available before connecting.
            assertTrue(Screens.settle(10_000) { push.isIPCAvailable() })
            // Swaps the http scheme for ws and appends the comet path to the base URL.
            push.connect(GlobalConfig.foodyBaseUrl.replace("http://", "ws://") + "api/comet")
            try {
                assertTrue(Screens.settle(10_000) { PushRoutes.openSockets() > 0 })
                // At one ping a second, three pings should arrive within 3.5 s of the socket
                // opening.
                assertTrue(Screens.settle(3_500) { pingsReceived() >= 3 })
            } finally {
                // Disconnecting in finally keeps the socket from outliving a failed assertion.
                push.disconnect()
            }
        }
    }
}
