package com.dalveren.foody.driver.home

import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.th.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The main screen of a suspended driver (in a JVM of its own: the notice stays up with its screen). */
@RunWith(RobolectricTestRunner::class)
class SuspendNoticeTest {

    @Test
    fun aSuspendedAccountGetsTheSuspensionNotice() {
        runBlocking { LoginServiceHelper.performLogin() }
        driver().status = 3
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(settle(10_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.account_suspended_content), notice.findViewById<TextView>(android.R.id.message)?.text.toString())
    }
}
