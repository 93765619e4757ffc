/*
 * Exercises file preview from start to finish. A PDF served by DriverServer is handed to the
 * FilePreviewer, which starts an activity. The test builds FoodyFilePreviewActivity from that
 * intent and pumps the main looper until the content view's first child is a PdfViewer. It then
 * checks the copy saved to app storage.
 */
package com.dalveren.android.filepreview

import android.content.Intent
import android.view.ViewGroup
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.th.R
import filepreview.react.FilePreviewer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import pdf.PdfViewer
import previewprovider.PreviewProvider
import server.DriverServer
import server.routes.UploadRoutes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FoodyFilePreviewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DriverServer.stop()

    @Test
    fun previewedUrlIsDownloadedAndShownByItsKind() {
        AppContextHolder.init(app)
        UploadRoutes.files()["statement.pdf"] = "%PDF-1.4 statement".toByteArray()
        val url = DriverServer.start() + "files/statement.pdf"

        val previewer: FilePreviewer = PreviewProvider.instance.init(app)
        var opened = false
        // opened is asserted without waiting, so the callback is expected to have run by the time
        // the intent is started.
        previewer.previewFile(url, "statement.pdf") { success, _ -> opened = success }
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertTrue(opened)

        val activity = Robolectric.buildActivity(FoodyFilePreviewActivity::class.java, intent).setup().get()
        val view = activity.findViewById<ViewGroup>(R.id.view)
        // Polls for up to 10 seconds. Idling the main looper runs posted UI work, and the short
        // sleep gives the download time to progress between checks.
        val end = System.currentTimeMillis() + 10_000
        while (view.getChildAt(0) !is PdfViewer) {
            check(System.currentTimeMillis() < end) { "file was not shown" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // The downloaded file is kept under filesDir/file_picker with the name passed to
        // previewFile.
        assertEquals("%PDF-1.4 statement", File(app.filesDir, "file_picker/statement.pdf").readText())
    }
}
