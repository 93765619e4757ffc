/*
 * Opens FloatingViewTestActivity from the debug test page, taps its button to show a floating
 * notice, and checks each activity's decor view for the notice text. The first test shows the
 * notice on one page, builds a second, and advances the main looper: still shown at 4 s, gone from
 * both pages by 6 s. The second test runs ServiceHolder first, then cycles the first page through
 * stop and resume after a second page opened, and counts the notice texts on it.
 */
package floatingview

import android.app.Activity
import android.os.Looper
import app.startup.tasks.ServiceHolder
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.test.DriverDebugActivityTest
import com.dalveren.foody.driver.test.FloatingViewTestActivity
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A floating notification over the page in front: it moves with the driver to the next page and goes when its
 *  display time is up. */
@RunWith(RobolectricTestRunner::class)
class FloatingViewManagerTest {
    /**
     * Null when the page's view tree holds no view with the notice text; the tests treat that as
     * the notice being gone.
     */
    private fun Activity.notice() = Screens.findText(window.decorView, "Floating view test")

    @Test
    fun theTestPagesNotificationFollowsToTheNextPageAndGoesAfterFiveSeconds() {
        val page = DriverDebugActivityTest.press(DriverDebugActivityTest.testPage(), R.id.btn_floating_test, FloatingViewTestActivity::class.java)
        Screens.findText(page.window.decorView, "Show floating notification")!!.performClick()
        assertTrue(page.notice()?.isShown == true)

        val next = Robolectric.buildActivity(FloatingViewTestActivity::class.java).setup().get()
        assertTrue(next.notice()?.isShown == true)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(next.notice()?.isShown == true)
        // 6 s in all, past the five-second display time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(page.notice())
        assertNull(next.notice())
    }

    @Test
    fun backOnItsFirstPageTheNotificationShowsOnce() {
        // The main screen's plan has the notification follow the driver's pages.
        ServiceHolder.run()
        val first = Robolectric.buildActivity(FloatingViewTestActivity::class.java).setup()
        Screens.findText(first.get().window.decorView, "Show floating notification")!!.performClick()
        Robolectric.buildActivity(FloatingViewTestActivity::class.java).setup()
        // Takes the first page through pause, stop, restart and resume, as when the driver comes
        // back to it; exactly one notice text may then be on it.
        first.pause().stop().restart().resume()
        assertEquals(1, DriverDebugActivityTest.texts(first.get().window.decorView).count { it == "Floating view test" })
    }
}
