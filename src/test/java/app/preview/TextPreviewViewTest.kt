/*
 * Checks that a text file served by the local test server opens in the preview screen as a list
 * with one row per line. The file is placed in the upload routes before the previewer asks for it.
 * The previewer starts an activity, and that intent is read back from the application shadow and
 * built into a real activity. The test then polls the view tree until the list has an adapter. The
 * server is stopped after each test.
 */
package app.preview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.foreground.AppContextHolder
import com.dalveren.android.filepreview.FoodyFilePreviewActivity
import com.dalveren.foody.driver.home.Screens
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
import previewprovider.PreviewProvider
import server.DriverServer
import server.routes.UploadRoutes

@RunWith(RobolectricTestRunner::class)
class TextPreviewViewTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DriverServer.stop()

    @Test
    fun aPreviewedTextFileShowsEachOfItsLines() {
        AppContextHolder.init(app)
        // The content holds two newlines, so it has three lines ("id,name", "1,rice" and
        // "2,noodles"), which is the item count of 3 asserted at the end.
        UploadRoutes.files()["orders.csv"] = "id,name\n1,rice\n2,noodles".toByteArray()
        val previewer: FilePreviewer = PreviewProvider.instance.init(app)
        // DriverServer.start() supplies the base URL that "files/orders.csv" is appended to; both
        // arguments of the result callback are ignored.
        previewer.previewFile(DriverServer.start() + "files/orders.csv", "orders.csv") { _, _ -> }
        // The previewer opens the preview by starting an activity, so the intent it started is
        // taken from the application shadow and built and set up here.
        val activity = Robolectric.buildActivity(FoodyFilePreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val view = activity.findViewById<ViewGroup>(R.id.view)
        // Yields null while the first child of R.id.view is not a TextPreviewView, or while that
        // view does not hold exactly one RecyclerView among its direct children.
        fun lines() = (view.getChildAt(0) as? TextPreviewView)?.let { preview ->
            (0 until preview.childCount).map { preview.getChildAt(it) }.filterIsInstance<RecyclerView>().singleOrNull()
        }
        // The rows fill in after setup, so the test waits for an adapter before it counts items.
        assertTrue(Screens.settle(10_000) { lines()?.adapter != null })
        assertEquals(3, lines()!!.adapter!!.itemCount)
    }
}
