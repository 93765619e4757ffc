/*
 * Checks the floating call bar's placement and gestures through a minimal Bar subclass whose
 * content is a plain View. The tests cover the layout params it creates, moving it between
 * containers and removing it, and how FloatingGestureListener turns scrolls and taps into listener
 * calls. The events list records those calls in order, and the application context is registered
 * before each test.
 */
package app.floatview

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloatingViewPlacementTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The call bar as a test draws it: a plain view. */
    private class Bar(activity: Activity) : BaseFloatingView<String>() {
        // The view is set when the bar is built, so that creating params and attaching have
        // something to work on.
        init {
            view = View(activity)
        }

        override fun onActivityResumed() {}
        override fun bind(data: String) {}
        override fun reset() {}
    }

    private val events = mutableListOf<String>()
    private val listener = object : FloatingViewListener {
        override fun onClick() {
            events += "click"
        }

        override fun onScrollUp() {
            events += "up"
        }
    }

    @Before
    fun setUp() {
        AppContextHolder.init(app)
    }

    @Test
    fun barSpansTheScreenLessMarginsBelowTheStatusBar() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Worked example: at density 2.0 and a 1080-pixel-wide screen, the width is 1080 −
        // round(24 × 2) = 1032.
        val params = Bar(activity).createLayoutParams() as FrameLayout.LayoutParams
        val density = app.resources.displayMetrics.density
        assertEquals(app.resources.displayMetrics.widthPixels - Math.round(24 * density), params.width)
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity)
        // The top margin is the status bar height plus round(9 × density), for instance 9 pixels
        // at density 1.0.
        assertEquals(StatusBarHelper.getStatusBarHeight() + Math.round(9 * density), params.topMargin)
    }

    @Test
    fun attachingElsewhereMovesTheBarAndRemoveDetachesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = Bar(activity)
        val first = FrameLayout(activity)
        val second = FrameLayout(activity)
        bar.attachToContainer(first)
        // Attaching to a second container first takes the view out of the first, since a view can
        // have only one parent.
        bar.attachToContainer(second)
        assertEquals(0, first.childCount)
        assertSame(second, bar.getContentView()!!.parent)
        // Removing also drops the bar's reference to its view, so getContentView then gives null.
        bar.remove()
        assertEquals(0, second.childCount)
        assertNull(bar.getContentView())
    }

    @Test
    fun tapClicksAndAnUpwardDragOfAtLeastTheTouchSlopScrollsUp() {
        val gestures = FloatingGestureListener(listener)
        val slop = ViewConfiguration.get(app).scaledTouchSlop
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 100f, 0)
        val move = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10f, 50f, 0)
        // The Y distance is passed directly. At slop − 1 nothing is reported, and at exactly the
        // slop "up" is reported, so the bound is inclusive.
        gestures.onScroll(down, move, 0f, (slop - 1).toFloat())
        gestures.onScroll(down, move, 0f, slop.toFloat())
        gestures.onSingleTapUp(down)
        // Each gesture produces exactly one event, in the order it happened.
        assertEquals(listOf("up", "click"), events)
    }
}
