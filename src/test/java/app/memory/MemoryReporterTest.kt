package app.memory

import com.dalveren.luban.module.memory.data.MemoryInfo
import com.dalveren.shopeetracker.ShopeeTracker
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
// A sandbox of their own, whose start no other test stops the server of: what the start set up keeps reaching it.
@Config(instrumentedPackages = ["app.abtest2"])
class MemoryReporterTest {

    @After
    fun tearDown() {
        MemoryReporter.enabled = false
    }

    /** The memory windows' base sizes that reached the APMS route. */
    private fun baseMemories() = TrackingRoutes.apmsData().mapNotNull { it.get("base_kb")?.asInt }

    @Test
    fun aMemoryWindowReachesTheApmServerThroughTheStartedTracker() {
        MemoryReporter.enabled = true
        MemoryReporter.sampleRate = 100

        MemoryReporter.report(MemoryInfo(pageBaseMemory = 4_321))

        val end = System.currentTimeMillis() + 10_000
        while (4_321 !in baseMemories()) {
            assertTrue("no memory report on the server", System.currentTimeMillis() < end)
            ShopeeTracker.getInstance().schedule(true)
            Thread.sleep(50)
        }
    }
}
