package com.dalveren.foody.driver.login

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.foody.driver.home.Screens
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A test's session: the driver signs in through the sign-in stand-in before the test (or starts signed out), and is
 * signed out after it, since the login state outlives a test in its process.
 */
class Session(private val signedIn: Boolean = true) : ExternalResource() {
    val uid: Long get() = LoginStateRegistry.currentLoginData().uid

    override fun before() {
        // A device keeps one Android id for as long as the account SDK, which outlives a test, holds it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        if (signedIn) runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) } else Screens.signOut()
    }

    override fun after() = Screens.signOut()

    companion object {
        /** Waits until the app starts [activity], passing over the other screens it starts meanwhile. */
        fun awaitStarted(activity: Class<out Activity>): Intent {
            var started: Intent? = null
            Screens.settle(10_000) {
                started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                    ?.takeIf { it.component?.className == activity.name }
                started != null
            }
            return started ?: throw AssertionError("${activity.simpleName} was not started")
        }
    }
}
