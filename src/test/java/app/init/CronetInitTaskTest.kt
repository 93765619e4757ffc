/*
 * Calls the Cronet service's registered listeners directly, then waits for the resulting network
 * events at the test tracking server. One QUIC metric is handed over before the app config turns
 * the network monitor on and another after it, so only the second may arrive. The broken-QUIC
 * event is sent while the monitor is on. The finally block resets app config 2 to an empty object
 * so later tests don't inherit the enabled monitor.
 */
package app.init

import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.cronet.service.CronetService
import com.dalveren.foody.driver.home.CheckInRun
import com.dalveren.shopeetracker.ShopeeTracker
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.routes.ConfigRoutes
import server.routes.TrackingRoutes
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class CronetInitTaskTest {

    /**
     * Reads a field as text only when it is a JSON primitive; a missing or nested value gives
     * null, so filters on it simply don't match.
     */
    private fun JsonObject.text(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private fun network() = TrackingRoutes.events(6).filter { it.text("page_type") == "foody_driver_network" }

    /** The started Cronet engine hands its events and QUIC metrics to the listeners the init plan registered. */
    @Test
    fun engineEventsAndQuicMetricsWhileTheNetworkMonitorIsOnReachTheTrackingServer() {
        val cronet = ServiceLocator.get(ICronetService::class.java) as CronetService
        cronet.quicMetricsListeners.forEach { it.handleQuicMetrics("""{"rtt_ms": 1}""") }
        ConfigRoutes.setAppConfig(2, JsonObject().apply { add("network_monitor", JsonObject().apply { addProperty("enable", true) }) })
        try {
            CheckInRun.refreshConfig()
            cronet.quicMetricsListeners.forEach { it.handleQuicMetrics("""{"rtt_ms": 42}""") }
            cronet.eventListeners.forEach { it.onCronetEvent("quic_broken", """{"host": "foody.example"}""") }

            val end = System.currentTimeMillis() + 10_000
            // Loops until both target types have reached the server and forces the tracker to send
            // on each round; the deadline assertion turns a lost event into a failure after 10 s
            // instead of a hang.
            while (network().map { it.text("target_type") }.containsAll(listOf("quic_connection", "quic_broken")).not()) {
                assertTrue("no network events on the server", System.currentTimeMillis() < end)
                ShopeeTracker.getInstance().schedule(true)
                Thread.sleep(50)
            }
            val quic = network().filter { it.text("target_type") == "quic_connection" }
            // The metric handed over while the monitor was off was dropped.
            assertEquals(listOf(42), quic.map { it.getAsJsonObject("data").get("rtt_ms").asInt })
            val event = network().last { it.text("target_type") == "quic_broken" }
            assertEquals("foody.example", event.getAsJsonObject("data").get("host").asString)
        } finally {
            ConfigRoutes.setAppConfig(2, JsonObject())
        }
    }
}
