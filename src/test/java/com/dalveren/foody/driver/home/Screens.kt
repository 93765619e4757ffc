package com.dalveren.foody.driver.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.LoginStateRegistry
import camera.SurfaceViewDecorator
import com.dalveren.foody.driver.th.R
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.routes.ProfileRoutes

/** The tests' way through the running app: the main looper's clock moved a frame at a time while the app's
 *  background work answers, and the server replacement's record of the signed-in driver. */
object Screens {
    /** Moves the main looper on until [until] holds or [ms] have passed. A wait of two seconds or more for
     *  something that must come goes on up to [LOADED_MS], as a shared machine under load is slow; shorter waits
     *  (which check that something does not happen) and waits with no [until] keep [ms]. */
    fun settle(ms: Long = 2_000, until: (() -> Boolean)? = null): Boolean {
        val end = System.currentTimeMillis() + if (until != null && ms >= 2_000) maxOf(ms, LOADED_MS) else ms
        while (System.currentTimeMillis() < end) {
            if (until?.invoke() == true) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
        return until?.invoke() == true
    }

    /** How long a wait for something that must come may last. */
    private const val LOADED_MS = 60_000L

    /** The text view under [view] that shows [text]. */
    fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** The next activity the app started, waited for. */
    fun nextStarted(): Intent? {
        var next: Intent? = null
        settle(5_000) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next
    }

    /** Forgets the activities started so far. */
    fun clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    /** Ends the session the test signed in with, so the next test starts signed out. */
    fun signOut() = LoginStateRegistry.clearLoginState("test")

    /** Brings up the camera screen [screen] (from [intent], as the app started it) and its preview, as the
     *  camera's surface appears. */
    fun <T : Activity> startCamera(screen: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(screen, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar)
        val activity = controller.setup().get()
        val container = activity.findViewById<ViewGroup>(R.id.common_camera_preview_container)
        val surface = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<SurfaceViewDecorator>().single()
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        return activity
    }

    /** The server's record of the signed-in driver. */
    fun driver(): ProfileRoutes.DriverRecord = ProfileRoutes.driverOf(LoginStateRegistry.currentLoginData().token())!!
}
