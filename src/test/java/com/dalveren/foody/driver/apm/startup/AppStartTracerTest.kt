/*
 * Starts the splash screen with no signed-in driver and checks the start-up tracer: a created span
 * exists, the splash goes on to the login screen, and once the splash has stopped the preference
 * store holds a startInfo JSON record with a launch time, isLogin false and a splash stop time.
 */
package com.dalveren.foody.driver.apm.startup

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.LoginActivity
import com.dalveren.foody.driver.splash.SplashActivity
import com.google.gson.JsonParser
import media.module.PreferenceStoreFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTracerTest {

    @Test
    fun theStartTraceTimesTheFirstScreenAndKeepsTheLaunchTheSplashRecords() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // the monitor init task registered the tracer, which timed the first activity's creation
        assertNotNull(AppStartTracer.getCreatedSpan())
        assertEquals(LoginActivity::class.java.name, Screens.nextStarted()?.component?.className)
        // startInfo is read only after the splash has paused and stopped, since its stop time is
        // one of the checked fields.
        splash.pause().stop()

        val startInfo = JsonParser.parseString(PreferenceStoreFactory.get().getString("startInfo")).asJsonObject
        assertTrue(startInfo.get("appLaunchTimestamp").asLong > 0)
        // No session was started, so the record says the driver was not signed in.
        assertFalse(startInfo.get("isLogin").asBoolean)
        assertTrue(startInfo.get("splashOnStopTimestamp").asLong > 0)
    }
}
