/*
 * Runs the main screen's check-in flow end to end under Robolectric against the fake driver
 * server, with Session as a rule for sign-in. Each test shapes the fake driver, opens the screen
 * through CheckInRun, asks for a check-in and waits with settle for the promise's answer. Pages
 * started for a result are answered through the activity's shadow. resetDriver returns the driver
 * to its defaults after each test, and the SPX tests wrap their body in withSpx so the config
 * switch is restored afterwards.
 */
package com.dalveren.foody.driver.home

import android.app.Activity
import android.view.View
import app.driver.pretask.ConsentCheckPreTask
import app.driver.pretask.LocationPermissionPreTask
import app.driver.pretask.SelfieCheckInPreTask
import app.driver.pretask.SpxCheckInPreTask
import app.driver.pretask.SpxTosConsentPreTask
import app.tos.ConsentFlowManager
import checkin.hooks.CheckInTasks
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxCodConsentsAcquireActivity
import com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity
import com.dalveren.foody.driver.home.CheckInRun.Companion.COD_CONSENT_REQUEST
import com.dalveren.foody.driver.home.CheckInRun.Companion.SLC_REQUEST
import com.dalveren.foody.driver.home.CheckInRun.Companion.SPX_CONSENT_REQUEST
import com.dalveren.foody.driver.home.CheckInRun.Companion.withSpx
import com.dalveren.foody.driver.home.CheckInRun.Companion.workAt
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.user.EnumWhitelistType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.routes.ConsentRoutes

/** Going online from the main screen: the check-in pre-tasks in order, each able to stop the run, then the
 *  server's check-in; going offline; an account the server keeps from working. */
@RunWith(RobolectricTestRunner::class)
class CheckInTest {

    @get:Rule
    val session = Session()

    @After
    fun resetDriver() {
        // Resets every driver field a test here changes, including the Asia/Bangkok timezone that
        // workAt replaces, so no test leaks state into the next.
        driver().apply { status = 1; selfieRequired = false; working = false; timezone = "Asia/Bangkok"; openedFeatures.remove(SPX_COD) }
    }

    @Test
    fun goingOnlineRunsThePreTasksAndChecksInThenCheckOutGoesOffline() {
        val run = CheckInRun(locationGranted = true)
        val answer = run.checkIn()
        // The answer stays null until the run ends, then holds true or false.
        assertTrue(settle(10_000) { answer.get() != null })
        assertEquals(true, answer.get())
        assertTrue(driver().working)

        assertEquals(true, run.checkOut())
        assertFalse(driver().working)
    }

    @Test
    fun refusingTheLocationExplanationStopsTheRunBeforeTheServer() {
        // Without location permission the location pre-task shows its explanation dialog. Choosing
        // not-for-now must end the run with false before any check-in.
        val run = CheckInRun(locationGranted = false)
        val answer = run.checkIn()
        assertTrue(settle(5_000) { run.shownDialog(R.string.location_access_needed_titie) != null })
        run.viewOf(run.shownDialog(R.string.location_access_needed_titie)!!, R.string.not_for_now)!!.performClick()
        assertTrue(settle(5_000) { answer.get() != null })
        assertEquals(false, answer.get())
        assertFalse(driver().working)
    }

    @Test
    fun aSelfieCheckLeftUnfinishedStopsTheRunAndSkippingItGoesOnline() {
        driver().selfieRequired = true
        val run = CheckInRun(locationGranted = true)
        // The run's selfie step is driven through this view model. In this test, continueCheckIn
        // leads to the selfie page started with SLC_REQUEST, and skipCheckIn leads online.
        val checkInViewModel = androidx.lifecycle.ViewModelProvider(run.main)[app.driver.status.CheckInViewModel::class.java]

        // The selfie page asks to go on: the selfie check opens, and is left without a result.
        val first = run.checkIn()
        // The pause lets the run reach the selfie step before the view model is told what the page
        // chose.
        settle(3_000)
        checkInViewModel.continueCheckIn()
        // A cancelled result from the selfie page must stop the run with false.
        shadowOf(run.main).receiveResult(run.startedForResult(SLC_REQUEST)!!, Activity.RESULT_CANCELED, null)
        assertTrue(settle(5_000) { first.get() != null })
        assertEquals(false, first.get())
        assertFalse(driver().working)

        // This time the page skips the selfie.
        val second = run.checkIn()
        settle(3_000)
        checkInViewModel.skipCheckIn()
        assertTrue(settle(5_000) { second.get() != null })
        assertEquals(true, second.get())
        assertTrue(driver().working)
    }

    @Test
    fun aSuspendedAccountIsNotCheckedIn() {
        // The reset value is 1; the test treats status 3 as a suspended account that must be
        // answered false.
        driver().status = 3
        val run = CheckInRun(locationGranted = true)
        val answer = run.checkIn()
        assertTrue(settle(10_000) { answer.get() != null })
        assertEquals(false, answer.get())
        assertFalse(driver().working)
    }

    @Test
    fun withSpxSwitchedOnTheSpxStepsComeBetweenTheConsentAndTheSelfieCheck() {
        val run = CheckInRun(locationGranted = true)
        // Without SPX the pre-tasks are location, consent and selfie, in that order. withSpx must
        // insert the two SPX tasks between consent and selfie.
        assertEquals(
            listOf(LocationPermissionPreTask::class, ConsentCheckPreTask::class, SelfieCheckInPreTask::class),
            CheckInTasks.buildTasks(run.main).map { it::class },
        )
        withSpx {
            assertEquals(
                listOf(
                    LocationPermissionPreTask::class, ConsentCheckPreTask::class, SpxCheckInPreTask::class,
                    SpxTosConsentPreTask::class, SelfieCheckInPreTask::class,
                ),
                CheckInTasks.buildTasks(run.main).map { it::class },
            )
        }
    }

    @Test
    fun theSpxTermsAndTheCodTermsAskedAtCheckInAreSignedAndTheDriverGoesOnline() = withSpx {
        driver().openedFeatures.add(SPX_COD)
        workAt(busyHour = false)
        val run = CheckInRun(locationGranted = true)
        val answer = run.checkIn()
        assertTrue(settle(5_000) { run.spxPrompt() != null })
        run.spxPrompt()!!.findViewById<View>(R.id.tv_continue)!!.performClick()
        // The prompt's continue starts the SPX consent page for a result; returning RESULT_OK acts
        // as the driver signing.
        val page = run.startedForResult(SPX_CONSENT_REQUEST)!!
        assertEquals(SpxConsentAcquireActivity::class.java.name, page.component?.className)
        shadowOf(run.main).receiveResult(page, Activity.RESULT_OK, null)

        // The driver takes SPX COD orders: the COD terms come next.
        assertTrue(settle(5_000) { run.codPrompt() != null })
        run.codPrompt()!!.findViewById<View>(R.id.btn_continue)!!.performClick()
        val codPage = run.startedForResult(COD_CONSENT_REQUEST)!!
        assertEquals(SpxCodConsentsAcquireActivity::class.java.name, codPage.component?.className)
        shadowOf(run.main).receiveResult(codPage, Activity.RESULT_OK, null)

        assertTrue(settle(5_000) { answer.get() != null })
        assertEquals(true, answer.get())
        assertTrue(driver().working)
        val signed = listOf(ConsentType.SPX_TERM_OF_SERVICE, ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE)
        assertTrue(signed.all { ConsentFlowManager.isSigned(it) })
        // Beyond the app's local record, checks the server's stored replies for the driver, keyed
        // by consent id. These may arrive later, hence settle.
        assertTrue(settle(5_000) { signed.all { ConsentRoutes.replies()[driver().uid]?.get(it.consentId)?.status == ConsentRoutes.AGREE } })
    }

    private companion object {
        val SPX_COD = EnumWhitelistType.SPX_COD.value
    }
}
