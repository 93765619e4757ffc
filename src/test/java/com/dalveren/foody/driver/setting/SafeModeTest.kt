/*
 * Tests safe mode in two ways. The first test starts a custom Application that writes the crash
 * counter at its limit before the app's own onCreate. The start should then open SafeModeActivity,
 * whose restart button starts the splash screen and finishes. The second test drives
 * SafeModeManager directly: crashOnce inits a manager and feeds its uncaught-exception handler one
 * crash. The count must reach the limit to turn safe mode on, and a start that stays up past
 * STABLE_AFTER_MS must clear the earlier crashes.
 */
package com.dalveren.foody.driver.setting

import android.content.Context
import android.view.View
import com.dalveren.android.safemode.SafeModeManager
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.th.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration

/** Safe mode: a start after repeated quick crashes opens the safe-mode page instead of the app. */
@RunWith(RobolectricTestRunner::class)
class SafeModeTest {

    /** The app as it starts after [SafeModeManager.MAX_QUICK_CRASHES] starts in a row crashed early. */
    class AfterCrashesApp : StartApp() {
        /**
         * commit writes synchronously, so the count is stored before super.onCreate runs the app's
         * start.
         */
        override fun onCreate() {
            getSharedPreferences("safe_mode", Context.MODE_PRIVATE).edit()
                .putInt("quick_crashes", SafeModeManager.MAX_QUICK_CRASHES).commit()
            super.onCreate()
        }
    }

    @Test
    @Config(application = AfterCrashesApp::class)
    fun afterRepeatedCrashesTheStartOpensSafeModeWhichRestartsTheApp() {
        // The first activity the app's start opened.
        val next = Screens.nextStarted()
        assertEquals(SafeModeActivity::class.java.name, next?.component?.className)
        val page = Robolectric.buildActivity(SafeModeActivity::class.java, next).setup().get()
        page.findViewById<View>(R.id.restart_button).performClick()
        assertEquals(SplashActivity::class.java.name, Screens.nextStarted()?.component?.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun onlyCrashesSoonAfterTheStartCountAndAStableStartForgetsThem() {
        val app = RuntimeEnvironment.getApplication()
        // Saves the runner's default handler and installs one that ignores everything for this
        // test; the finally block restores it.
        val saved = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        try {
            // For example, with a limit of 3, two crashes must leave safe mode off and the third
            // must turn it on.
            repeat(SafeModeManager.MAX_QUICK_CRASHES - 1) { crashOnce(app) }
            assertFalse(SafeModeManager().apply { init(app) }.checkSafeMode())
            crashOnce(app)
            assertTrue(SafeModeManager().apply { init(app) }.checkSafeMode())

            // A start that stays up past the stable time resets the count.
            SafeModeManager.resetSafeMode()
            crashOnce(app)
            SafeModeManager().init(app)
            // Idling the main looper one millisecond past STABLE_AFTER_MS runs anything the
            // manager scheduled for that time after init.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(Duration.ofMillis(SafeModeManager.STABLE_AFTER_MS + 1))
            // These crashes stay below the limit only if the crash before the stable start was
            // forgotten.
            repeat(SafeModeManager.MAX_QUICK_CRASHES - 1) { crashOnce(app) }
            assertFalse(SafeModeManager().apply { init(app) }.checkSafeMode())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved)
        }
    }

    /** One start of the app that crashed before it was stable. */
    private fun crashOnce(app: android.app.Application) {
        val handlerBefore = Thread.getDefaultUncaughtExceptionHandler()
        // init installs the manager's handler, which the next line reads back and calls directly,
        // recording a crash without throwing.
        SafeModeManager().init(app)
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), IllegalStateException("crash"))
        // Restores the handler that was in place before, so each call starts from the same default
        // handler rather than one left by the previous call.
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore)
    }
}
