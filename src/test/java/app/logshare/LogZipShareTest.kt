/*
 * Creates log files under the app's external files folder, starts the zip share and polls until a
 * chooser intent is started, then checks which files went into the zip. Only the ApmCrash and
 * FLogger folders are expected, and the file in Other must be left out.
 */
package app.logshare

import android.content.Intent
import app.foreground.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class LogZipShareTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun apmAndLoggerFoldersAreZippedAndOfferedForSharing() {
        AppContextHolder.init(app)
        val root = app.getExternalFilesDir("")!!
        File(root, "ApmCrash/day1").mkdirs()
        File(root, "ApmCrash/day1/crash.log").writeText("boom")
        File(root, "FLogger").mkdirs()
        File(root, "FLogger/app.log").writeText("hello")
        File(root, "Other").mkdirs()
        File(root, "Other/skip.log").writeText("no")

        LogZipShare.startZipShare()
        val end = System.currentTimeMillis() + 10_000
        var chooser: Intent? = null
        // The share finishes asynchronously, so each round idles the main looper before reading
        // the started-activity queue; the check fails the test after 10 s.
        while (chooser == null) {
            check(System.currentTimeMillis() < end) { "nothing was shared" }
            ShadowLooper.idleMainLooper()
            chooser = shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val zip = File(app.getExternalFilesDir("debugtool"), "apm_log.zip")
        val names = ZipFile(zip).use { file -> file.entries().toList().map { it.name }.sorted() }
        // the app's own logger also writes its day's file into FLogger from the start
        assertEquals(listOf("ApmCrash/day1/crash.log", "FLogger/app.log"), names.filterNot { it.startsWith("FLogger/log_") })
    }
}
