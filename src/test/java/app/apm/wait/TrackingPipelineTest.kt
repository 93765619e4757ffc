/*
 * Checks that tracker events reach the server end to end. It covers page events and launch
 * reports, events handed over through the content provider, batching once the queue threshold is
 * reached, resending after a failed upload, and memory reports that go out only when enabled and
 * sampled. Each test starts the shared TrackingTestServer, which sets up the tracker once and
 * follows the server to a new port. Each test then waits on what the server recorded, which is
 * read as type 6 for user events and type 3 for performance events.
 */
package app.apm.wait

import android.app.Application
import analytics.event.EventFactory
import analytics.event.PageEvent
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import app.memory.MemoryReporter
import app.report2.EventReporter
import com.dalveren.foody.driver.tracker.TrackContentProvider
import com.dalveren.luban.module.memory.data.MemoryInfo
import com.dalveren.luban.module.memory.data.MemoryPbInfo
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import qj0.ReportSender
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
// The tracker set up against the test server gets the sandbox of its own that LogReporterTest shares.
@Config(application = Application::class, instrumentedPackages = ["app.apm.wait"])
class TrackingPipelineTest {

    private val server = TrackingTestServer

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.init(app)
        server.start(app)
    }

    @After
    fun tearDown() {
        // failUploads lives in a shared object, so leaving it on would make every upload in later
        // tests fail.
        server.failUploads = false
    }

    private fun track(operation: String, data: JsonObject? = null) = runBlocking {
        // Blocks until the event's creation finishes, so the waits that follow look for an event
        // that already exists.
        EventFactory.createPageEvent("home", "menu", "button", operation, data).await()
    }

    @Test
    fun pageAndTypedEventsReachTheServer() {
        track("open_menu", JsonObject().apply { addProperty("order_id", 7) })
        EventReporter.launchReport(404, msg = "not found")
        server.await("page event") { "open_menu" in server.operations() }
        // The launch report comes in as a performance event and is picked out by its type value.
        server.await("typed event") { server.performanceEvents().any { it.get("type")?.asInt == 1701 } }
        // last takes the newest match, because the server's record can also hold events from other
        // tests in the run.
        val event = TrackingRoutes.events(6).last { it.get("operation").asString == "open_menu" }
        assertEquals("home", event.get("page_type").asString)
        assertEquals(7, event.getAsJsonObject("data").get("order_id").asInt)
        val report = server.performanceEvents().last { it.get("type")?.asInt == 1701 }.getAsJsonObject("payload")
        assertEquals(404, report.getAsJsonObject("data").get("code").asInt)
    }

    @Test
    fun eventsOfAnotherProcessReachTheServerThroughTheProvider() {
        TrackContentProvider.reportPageEvent(PageEvent("orders", operation = "from_other_process"))
        server.await("provider event") { "from_other_process" in server.operations() }
    }

    @Test
    fun eventsGoInBatchesOnceTheThresholdIsQueued() {
        // Counts the batches recorded so far, so the final check looks only at this test's
        // batches.
        val before = TrackingRoutes.batches(6).size
        repeat(3) { track("batch_$it") }
        // With flush off, only the threshold can start a send. Three queued events reach the
        // threshold of 3, and the batch size of 2 sends batch_0 and batch_1 while batch_2 stays
        // queued.
        server.await("first batch", flush = false) { server.operations().containsAll(listOf("batch_0", "batch_1")) }
        assertFalse("batch_2" in server.operations())
        // A forced send now delivers the event that the batch left behind.
        server.flush()
        server.await("last event") { "batch_2" in server.operations() }
        TrackingRoutes.batches(6).drop(before).forEach { assertTrue(it.getAsJsonArray("events").size() <= 2) }
    }

    @Test
    fun aBatchThatFailsIsSentAgain() {
        server.failUploads = true
        val failed = server.failedUploads
        track("retry_me")
        server.flush()
        // The interceptor throws for event_batch while failUploads is on and counts each throw, so
        // this wait ends at the first refused attempt.
        server.await("failed upload", flush = false) { server.failedUploads > failed }
        assertFalse("retry_me" in server.operations())
        server.failUploads = false
        server.flush()
        server.await("retried event") { "retry_me" in server.operations() }
        // A single copy shows that the failed batch was kept and sent once more after the network
        // came back.
        assertEquals(1, server.operations().count { it == "retry_me" })
    }

    @Test
    fun apmReportsAreSentOnlyWhenEnabledAndSampled() {
        // None of these two direct sends or the report of 0 may reach the server: the last check
        // expects 333 to be the only recorded base value.
        ReportSender.send(MemoryPbInfo(MemoryInfo(pageBaseMemory = 111)), true, 0)
        ReportSender.send(MemoryPbInfo(MemoryInfo(pageBaseMemory = 222)), false, 100)
        MemoryReporter.enabled = true
        MemoryReporter.sampleRate = 100
        MemoryReporter.report(MemoryInfo(pageBaseMemory = 0))
        MemoryReporter.report(MemoryInfo(pageBaseMemory = 333))
        fun baseMemories() = TrackingRoutes.apmsData().map { it.get("base_kb").asInt }
        server.await("memory report") { 333 in baseMemories() }
        assertEquals(listOf(333), baseMemories())
        // The switch is shared state, so it is turned back off for later tests.
        MemoryReporter.enabled = false
    }
}
