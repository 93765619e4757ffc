package app.storage.task

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.shopeetracker.ShopeeTracker
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
// A sandbox of their own, whose start no other test stops the server of: what the start set up keeps reaching it.
@Config(instrumentedPackages = ["app.abtest2"])
class StorageMonitorTest {

    /** The internal storage sizes of the storage reports that reached the APMS route. */
    private fun internalSizes() = TrackingRoutes.apmsData("STORAGE").mapNotNull { it.get("internalSize")?.asLong }

    @Test
    fun aFileTheAppWroteCountsInTheStorageReportSentWhenTheAppGoesToTheBackgroundAndTheFileRecordsAreSaved() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        File(controller.get().filesDir, "storage_probe.bin").writeBytes(ByteArray(4_000_000))

        controller.pause().stop()

        assertTrue("no storage report counting the file", Screens.settle(15_000) {
            ShopeeTracker.getInstance().schedule(true)
            internalSizes().any { it >= 4_000_000 }
        })
        val fileMeta = File(controller.get().filesDir, "storage/file_meta.json")
        assertTrue("the file records are not saved to the storage monitor's folder", Screens.settle(5_000) {
            fileMeta.isFile && runCatching { JsonParser.parseString(fileMeta.readText()).isJsonObject }.getOrDefault(false)
        })
    }
}
