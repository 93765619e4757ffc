/*
 * Starts the app with a log file from an earlier day already in the FLogger folder. It then checks
 * that startup uploads the file's content to the test server's log route and afterwards deletes
 * the file.
 */
package network

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.routes.ApmRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = ReporterInitTaskTest.AfterAnEarlierDayApp::class)
class ReporterInitTaskTest {

    /** The app started with the log file that it wrote on an earlier day still in its log folder. */
    class AfterAnEarlierDayApp : StartApp() {
        override fun onCreate() {
            // Uses external files storage when there is one, else internal files; the check at the
            // end makes the same choice.
            File(getExternalFilesDir(null) ?: filesDir, "FLogger/log_20000101.txt")
                .apply { parentFile!!.mkdirs() }.writeText("a line of an earlier day\n")
            // Written before super.onCreate, so the startup finds the file.
            super.onCreate()
        }
    }

    @Test
    fun theStartUploadsTheLogOfAnEarlierDayAndRemovesIt() {
        assertTrue("no log file on the log receiver", Screens.settle(10_000) {
            ApmRoutes.logFiles().any { it.get("file_name").asString == "log_20000101.txt" }
        })
        // last picks the newest upload of that file, should it arrive more than once.
        val uploaded = ApmRoutes.logFiles().last { it.get("file_name").asString == "log_20000101.txt" }
        assertEquals("a line of an earlier day\n", uploaded.get("content").asString)
        val app = RuntimeEnvironment.getApplication()
        // The file is removed only after the upload, so this waits a short while for the deletion.
        assertTrue(Screens.settle(2_000) { !File(app.getExternalFilesDir(null) ?: app.filesDir, "FLogger/log_20000101.txt").exists() })
    }
}
