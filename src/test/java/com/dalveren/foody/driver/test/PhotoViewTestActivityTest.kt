/*
 * Writes two PNGs of widths 40 and 60 to the cache, then opens the debug test page's photo view
 * page and types their paths and position 1. It checks that the tap starts ImageBrowserActivity at
 * index 1, with one pager page for each photo. NATIVE graphics mode makes Bitmap encoding and
 * decoding real, so the widths read back are the files' own.
 */
package com.dalveren.foody.driver.test

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalveren.android.fullscreen.ImageBrowserActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import com.foody.android.image.service.AsyncImageView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The debug test page's photo view page opens the app's photo viewer page (/base/photo_view) on what is typed there. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoViewTestActivityTest {
    @Test
    fun thePhotoViewPageOpensThePhotoViewerOnThePhotosAndPositionTyped() {
        val app = RuntimeEnvironment.getApplication()
        // The widths differ so each decoded page can be matched to its file. Each bitmap is 30
        // pixels high, and PNG is lossless, so the quality of 100 has no effect.
        val photos = listOf(40, 60).map { width ->
            File(app.cacheDir, "view$width.png").also { file ->
                file.outputStream().use { Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.path
        }
        // The debug menu opens from the main screen's drawer, whose plan has registered the router.
        val tests = DriverDebugActivityTest.testPage()
        val page = DriverDebugActivityTest.press(tests, R.id.btn_photo_view_test, PhotoViewTestActivity::class.java)
        // The paths are joined with the full-width comma, the separator the page must split on for
        // two pages to appear.
        page.findViewById<EditText>(R.id.et_url).setText(photos.joinToString("，"))
        page.findViewById<EditText>(R.id.et_pos).setText("1")
        // Cleared so that the next start read is the viewer's, not one left over from opening the
        // pages.
        shadowOf(app).clearNextStartedActivities()

        page.findViewById<View>(R.id.btn_test_photo_view).performClick()

        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ImageBrowserActivity::class.java.name, opened.component!!.className)
        val viewer = Robolectric.buildActivity(ImageBrowserActivity::class.java, opened).setup().get()
        // Position 1 is the second photo, counting from zero.
        assertEquals(1, viewer.browserView.currentIndex)
        val pager = viewer.browserView.getChildAt(0) as ViewGroup
        // Waits up to 3 s for the pager to hold two child pages.
        assertTrue(Screens.settle(3_000) { pager.childCount == 2 })
        val widths = (0 until pager.childCount).map { ((pager.getChildAt(it) as ViewGroup).getChildAt(0) as AsyncImageView).drawable }
        // The widths are compared as a set, so the test does not depend on the order of the
        // pager's children.
        assertEquals(setOf(40, 60), widths.map { (it as BitmapDrawable).bitmap.width }.toSet())
    }

}
