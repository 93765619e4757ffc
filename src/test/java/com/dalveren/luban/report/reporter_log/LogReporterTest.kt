/*
 * Checks that log lines land in a current-day file under the FLogger folder and that
 * LogReporter.upload sends earlier days' files to the tracking server, deleting each file it sent
 * and keeping one whose request fails. setUp points LogManager at a FileLogSink and plants a file
 * named for an earlier day, which the sink's closedFiles then lists. The return value of upload is
 * compared with the number of files expected to go out.
 */
package com.dalveren.luban.report.reporter_log

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.apm.wait.TrackingTestServer
import app.foreground.AppContextHolder
import app.log.FileLogSink
import app.log.LogConfig
import app.log.LogManager
import com.dalveren.luban.base.http.ApmHttp
import logging.Logger2
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.ApmRoutes
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
// The tracker is set up once per sandbox: this set-up (against the test server, with its own client) gets a sandbox
// of its own, apart from the app's start that the other tests run.
@Config(application = Application::class, instrumentedPackages = ["app.apm.wait"])
class LogReporterTest {

    private lateinit var sink: FileLogSink
    private lateinit var oldLog: File

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.init(app)
        TrackingTestServer.start(app)
        sink = FileLogSink(File(app.filesDir, "FLogger"))
        LogManager.setConfig(LogConfig(sink))
        // The date in its name is earlier than today, so the sink counts it among its closed files
        // while new lines go to another file.
        oldLog = File(sink.dir, "log_20000101.txt").apply { parentFile!!.mkdirs(); writeText("old line\n") }
    }

    @Test
    fun logLinesGoToTodaysFileAndEarlierDaysAreUploaded() {
        Logger2.info("LogReporterTest", "today's line")
        // Waits until some file other than the planted one holds the tagged line.
        TrackingTestServer.await("today's log", flush = false) {
            sink.dir.listFiles()!!.any { it != oldLog && it.readText().contains("LogReporterTest: today's line") }
        }
        // Uploads go through the tracking test server's client from here on.
        ApmHttp.client = TrackingTestServer.client
        assertEquals(1, LogReporter.upload(sink.closedFiles(), "trace-1"))
        val uploaded = ApmRoutes.logFiles().last()
        assertEquals("log_20000101.txt", uploaded.get("file_name").asString)
        assertEquals("old line\n", uploaded.get("content").asString)
        // The sent file is deleted, which leaves the sink with no closed files.
        assertFalse(oldLog.exists())
        assertTrue(sink.closedFiles().isEmpty())
    }

    @Test
    fun aFileThatFailsToUploadIsKept() {
        // Every request through this client fails inside its interceptor before reaching the
        // network.
        ApmHttp.client = OkHttpClient.Builder().addInterceptor { throw IOException("network down") }.build()
        assertEquals(0, LogReporter.upload(sink.closedFiles(), "trace-1"))
        assertTrue(oldLog.exists())
    }
}
