package com.dalveren.foody.driver.home

import android.app.Activity
import android.view.View
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.ar.NotificationActivity
import com.dalveren.foody.driver.home.Screens.nextStarted
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.setting.SettingActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.user.UserProfileActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The signed-in main screen: the drawer's entries each open their page through the router. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun signIn() {
        runBlocking { LoginServiceHelper.performLogin() }
    }

    @org.junit.After
    fun signOut() = Screens.signOut()

    @Test
    fun drawerEntriesOpenTheirPages() {
        val main: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        Screens.clearStarted()

        main.findViewById<View>(R.id.setting_entrance).performClick()
        assertEquals(SettingActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.notification_entrance).performClick()
        assertEquals(NotificationActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.drawer_profile_header).performClick()
        assertEquals(UserProfileActivity::class.java.name, nextStarted()?.component?.className)
    }
}
