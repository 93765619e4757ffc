/*
 * Tests two kinds of report from ErrorReporter, checked against the events TrackingTestServer
 * receives. An uncaught crash must be stored and uploaded by the next uploadStoredCrashes call. A
 * non-fatal error passed to report must be sent at once. errorReports keeps events of the
 * reporter's type, takes each payload, keeps those of the given data_type and returns their data
 * objects.
 */
package report

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.apm.wait.TrackingTestServer
import app.foreground.AppContextHolder
import com.google.gson.JsonObject
import lifecycle.ErrorReporterConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// The tracker is set up once per sandbox: this set-up (against the test server, with its own client) gets a sandbox
// of its own, apart from the app's start that the other tests run.
@Config(application = Application::class, instrumentedPackages = ["app.apm.wait"])
class ErrorReporterTest {

    private val server = TrackingTestServer

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.init(app)
        server.start(app)
        // Set up last, after the context holder and the server.
        ErrorReporter.init(ErrorReporterConfig())
    }

    private fun errorReports(dataType: String): List<JsonObject> = server.performanceEvents()
        .filter { it.get("type").asInt == ErrorReporter.EVENT_TYPE }
        .map { it.getAsJsonObject("payload") }
        .filter { it.get("data_type").asString == dataType }
        .map { it.getAsJsonObject("data") }

    @Test
    fun aCrashIsKeptAndReportedAtTheNextStart() {
        // The exception escapes the thread. join waits until the thread has ended, which includes
        // its uncaught-exception handling.
        val thread = Thread { throw IllegalStateException("boom") }
        thread.start()
        thread.join()
        // The first call uploads the one stored crash and the second finds none left.
        assertEquals(1, ErrorReporter.uploadStoredCrashes())
        assertEquals(0, ErrorReporter.uploadStoredCrashes())
        // The uploaded crash is matched by the exception's class name.
        server.await("crash report") { errorReports(ErrorReporter.DATA_TYPE_CRASH).any { it.get("exception").asString == IllegalStateException::class.java.name } }
    }

    @Test
    fun aReportedErrorIsSentAtOnceWithItsMessage() {
        ErrorReporter.report(RuntimeException("bad value"), "while parsing")
        // The non-fatal report is matched by the message passed to report, not by the exception's
        // own message.
        server.await("non-fatal report") { errorReports(ErrorReporter.DATA_TYPE_NON_FATAL).any { it.get("message").asString == "while parsing" } }
    }
}
