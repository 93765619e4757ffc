/*
 * Starts the app through a subclass that first leaves behind a crash file saved by an earlier run.
 * It then checks that startup reports that crash as a tracking event the test server receives. It
 * also checks that a crash after the main screen opens is saved to the crash folder together with
 * the page and the process. The checks poll with Screens.settle because reporting and page
 * tracking finish asynchronously.
 */
package logging

import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.StartApp
import com.dalveren.shopeetracker.ShopeeTracker
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import report.ErrorReporter
import server.routes.TrackingRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = CrashInitTaskTest.AfterACrashApp::class)
class CrashInitTaskTest {
    @get:Rule
    val session = Session()

    /** The app started again after a run that crashed and saved its crash. */
    class AfterACrashApp : StartApp() {
        override fun onCreate() {
            // The crash is written before super.onCreate, so the startup that follows finds it in
            // the crash folder.
            File(filesDir, "crash/crash_1.json").apply { parentFile!!.mkdirs() }
                .writeText("""{"time": 1, "exception": "java.lang.OutOfMemoryError", "message": "earlier run"}""")
            super.onCreate()
        }
    }

    @Test
    fun theEarlierCrashIsReportedAndACrashOnTheMainScreenIsSavedWithThePageAndTheProcess() {
        // Each poll asks the tracker to send what it has queued, then looks for an error event
        // whose payload carries the earlier run's message.
        assertTrue("the earlier crash is not on the server", Screens.settle(10_000) {
            ShopeeTracker.getInstance().schedule(true)
            TrackingRoutes.events(3).any {
                it.get("type")?.asInt == ErrorReporter.EVENT_TYPE &&
                    it.getAsJsonObject("payload").getAsJsonObject("data").get("message")?.asString == "earlier run"
            }
        })

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen's init plan starts keeping the page on screen in the crash metadata.
        assertTrue(Screens.settle(10_000) { CrashInitTask.metadata.getCustomKeys()["page"] == "MainActivity" })
        // An uncaught exception on a second thread; join makes the test wait until the thread has
        // died and its crash has been handled before the folder is read.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }

        // single fails if the new crash is missing or was saved more than once; files of other
        // exceptions are skipped by the filter.
        val saved = File(main.filesDir, "crash").listFiles()!!.map { JsonParser.parseString(it.readText()).asJsonObject }
            .single { it.get("exception").asString == IllegalStateException::class.java.name }
        // The page saved is the one tracked when the crash happened, and the process is the app's
        // package name.
        assertEquals("MainActivity", saved.get("page").asString)
        assertEquals(main.packageName, saved.get("process").asString)
    }
}
