package com.dalveren.foody.driver.home

import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.setting.SettingActivity
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the main screen asks of the driver's account once it comes to the foreground: biometric sign-in, which the
 *  settings turn on (in a JVM of its own: the router opens pages from the Application the start saw). */
@RunWith(RobolectricTestRunner::class)
class AccountPromptsTest {
    @get:Rule
    val session = Session()

    @Test
    fun aDriverWithoutBiometricSignInIsAskedToTurnItOnInTheSettings() {
        val run = CheckInRun(locationGranted = true)
        assertTrue(Screens.settle(10_000) { run.shownDialog(R.string.main_biometric_unset_title) != null })
        run.viewOf(run.shownDialog(R.string.main_biometric_unset_title)!!, R.string.main_biometric_unset_go)!!.performClick()
        Session.awaitStarted(SettingActivity::class.java)
    }
}
