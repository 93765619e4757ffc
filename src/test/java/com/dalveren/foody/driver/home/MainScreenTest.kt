package com.dalveren.foody.driver.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.ar.NotificationActivity
import com.dalveren.foody.driver.setting.SettingActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.user.UserProfileActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The signed-in main screen: the drawer's entries each open their page through the router. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun signIn() {
        runBlocking { LoginServiceHelper.performLogin() }
    }

    private fun settle(until: () -> Boolean = { false }, ms: Long = 2_000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
    }

    private fun nextStarted(): Intent? {
        var next: Intent? = null
        settle({ next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }, 5_000)
        return next
    }

    @Test
    fun drawerEntriesOpenTheirPages() {
        val main: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit

        main.findViewById<View>(R.id.setting_entrance).performClick()
        assertEquals(SettingActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.notification_entrance).performClick()
        assertEquals(NotificationActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.drawer_profile_header).performClick()
        assertEquals(UserProfileActivity::class.java.name, nextStarted()?.component?.className)
    }
}
