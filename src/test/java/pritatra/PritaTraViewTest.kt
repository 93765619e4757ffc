/*
 * Tests PritaTraView, which is shown over a scanner view with a captured frame and the codes found
 * in it, and hands back the code the user picks. One test shows two codes and checks that the
 * first click delivers its code once, hides the view and recycles the frame. The other checks how
 * a picture is scaled and offset to fit a given size.
 */
package pritatra

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Point
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scanresult.ScanResult2

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PritaTraViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each code has three corner points inside the 40 × 40 frame.
     */
    private fun code(content: String) = ScanResult2(content, "qr", arrayOf(Point(10, 2), Point(10, 6), Point(4, 4)))

    @Test
    fun theCodePickedIsHandedBackOnceAndThePickerHides() {
        val scanner = ScannerView(activity)
        activity.setContentView(scanner)
        val picker = PritaTraView(activity)
        val picked = mutableListOf<List<ScanResult2>>()
        val first = code("A")
        val second = code("B")
        val frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        picker.show(scanner, frame, listOf(first, second)) { picked.add(it) }

        assertEquals(View.VISIBLE, picker.visibility)
        // Three children for two codes; clicking child 2 delivers the second code.
        assertEquals(3, picker.childCount)
        picker.getChildAt(2).performClick()
        // A click on another child after the pick must not deliver again.
        picker.getChildAt(1).performClick()

        assertEquals(listOf(listOf(second)), picked)
        assertEquals(View.GONE, picker.visibility)
        assertTrue(frame.isRecycled)
    }

    @Test
    fun thePictureIsFittedAndCentredOnTheFreeAxis() {
        val picker = PritaTraView(activity)
        picker.background = Bitmap.createBitmap(720, 1600, Bitmap.Config.ARGB_8888)
        // A 720 × 1600 picture is fitted into 1080 × 1920. The scale is min(1080/720, 1920/1600) =
        // min(1.5, 1.2) = 1.2, which gives 864 × 1920. That leaves (1080 − 864) / 2 = 108 on each
        // side and 0 vertically.
        assertTrue(picker.updateScale(1080, 1920))
        assertEquals(1.2f, picker.scale, 0.0001f)
        assertEquals(108f, picker.offsetX, 0.0001f)
        assertEquals(0f, picker.offsetY, 0.0001f)
        // The same size again reports no change.
        assertFalse(picker.updateScale(1080, 1920))
    }
}
