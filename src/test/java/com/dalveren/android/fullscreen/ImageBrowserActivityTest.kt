/*
 * Exercises ImageBrowserActivity with real PNG files written to the cache. Native graphics mode
 * makes decoded bitmaps keep their true size, so the two photos can be told apart by width alone,
 * 60 and 80 pixels. The tests check the starting index, the images shown, the index returned when
 * the user leaves, and that an empty media list closes the screen at once.
 */
package com.dalveren.android.fullscreen

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.foreground.AppContextHolder
import com.foody.android.image.service.AsyncImageView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageBrowserActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppContextHolder.init(app)
    }

    /**
     * Every photo is 40 pixels tall, so its width is the only thing that tells the photos apart.
     */
    private fun photo(name: String, width: Int): String {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun browsesThePassedPhotosFromTheGivenIndexAndReportsWhereItEnded() {
        val medias = arrayListOf(MediaData.ofImage(photo("a.png", 60)), MediaData.ofImage(photo("b.png", 80)))
        val intent = Intent(app, ImageBrowserActivity::class.java).putExtra("media", medias).putExtra("curIndex", 1)
        val controller = Robolectric.buildActivity(ImageBrowserActivity::class.java, intent).setup()
        val activity = controller.get()
        // Runs the work posted to the main looper, such as image loading, before the drawables are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val browser = activity.browserView
        assertEquals(1, browser.currentIndex)
        val pager = browser.getChildAt(0) as ViewPager
        // ViewPager keeps the pages next to the current one, so with two items both pages are
        // present. containsAll is used because child order need not follow page index.
        val shown = (0 until pager.childCount).map { pager.getChildAt(it) as android.view.ViewGroup }
            .map { (it.getChildAt(0) as AsyncImageView).drawable as BitmapDrawable }
            .map { it.bitmap.width }
        assertTrue(shown.containsAll(listOf(60, 80)))

        // The page is moved from the start index 1 to 0, so the result must report 0, the page
        // shown when leaving.
        pager.currentItem = 0
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(0, shadowOf(activity).resultIntent.getIntExtra("curIndex", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withNothingToShowItCloses() {
        // An empty media list should make the activity finish during setup.
        val intent = Intent(app, ImageBrowserActivity::class.java).putExtra("media", ArrayList<MediaData>())
        val activity = Robolectric.buildActivity(ImageBrowserActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }
}
