package com.dalveren.foody.driver.home

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import app.driver.status.AccountRepository
import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.service.IPushMessageService
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import network.ServerError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import result.ApiResult
import server.routes.ProfileRoutes
import server.routes.PushRoutes
import service.ServiceLocator

/** The suspension notice on the main screen: it comes with the account's status or with a check-in the server
 *  refuses, and goes once the account works again or the driver confirms it. */
@RunWith(RobolectricTestRunner::class)
class SuspendNoticeTest {

    @After
    fun resetDriver() {
        driver().apply { status = 1; working = false }
        Screens.signOut()
    }

    private fun notice(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    @Test
    fun aSuspendedAccountGetsTheSuspensionNoticeWhichClosesOnceTheAccountWorksAgain() {
        runBlocking { LoginServiceHelper.performLogin() }
        driver().status = 3
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(settle(10_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.account_suspended_content), notice.findViewById<TextView>(android.R.id.message)?.text.toString())

        // The push channel the main screen's start set up is open to the server.
        val push = ServiceLocator.get(IPushMessageService::class.java)!!
        // An earlier test's end (the application's onTerminate) unbinds the push service; binding again does nothing if bound.
        push.bindService()
        assertTrue(settle(5_000) { push.isIPCAvailable() })
        push.connect(GlobalConfig.getCometWsUrl())
        assertTrue(settle(10_000) { PushRoutes.openSockets() > 0 })

        // The server lifts the suspension and pushes the account's change: the app asks for the status again.
        driver().status = 1
        PushRoutes.send(5, JsonObject().apply { addProperty("old_employment_status", 3); addProperty("employment_status", 1) })
        assertTrue(settle(10_000) { !notice.isShowing })
        push.disconnect()
    }

    @Test
    fun aCheckInTheServerRefusesAsSuspendedBringsTheNoticeWhichTheDriverConfirms() {
        runBlocking { LoginServiceHelper.performLogin() }
        val run = CheckInRun(locationGranted = true)
        assertNull(notice())
        // Suspended after the app last read the account status.
        driver().status = 3
        val answer = run.checkIn()
        assertTrue(settle(10_000) { answer.get() != null })
        assertEquals(false, answer.get())
        assertFalse(driver().working)
        assertTrue(settle(5_000) { notice() != null })
        assertEquals(run.main.getString(R.string.account_suspended_content), notice()!!.findViewById<TextView>(android.R.id.message)?.text.toString())
        // The status the app held is dropped; the working status tells why the driver stays offline.
        assertNull(AccountRepository.accountStatusLiveData().value)
        val failure = AccountRepository.workingStatusLiveData().value as ApiResult.Failure
        assertEquals(ProfileRoutes.CODE_ACCOUNT_SUSPENDED, (failure.error as ServerError).code)

        notice()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settle(5_000) { notice() == null })
    }
}
