/*
 * Checks with Robolectric that the launcher intent for this package resolves to SplashActivity,
 * and that a splash built from that intent with no one signed in goes on to start LoginActivity.
 * ServiceLocator must already hold an INetworkService before the splash is built.
 */
package com.dalveren.foody.driver.splash

import android.os.Looper
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.login.LoginActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun `the start runs the application plan and a signed-out splash, opened as the launcher opens the app, goes on to the login screen`() {
        assertNotNull(ServiceLocator.get(INetworkService::class.java))
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component?.className)
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        var next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Polls up to 200 times. Each turn runs 16 ms of main-looper time and then sleeps 10 ms of
        // real time, so work that finishes off the main thread can post back. That allows at most
        // 3.2 s of looper time and 2 s of wall time before the assert sees null.
        for (i in 0 until 200) {
            if (next != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
    }
}
