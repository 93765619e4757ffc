/*
 * Drives one CheckInRun through three check-ins on the same run and checks, after each one, the
 * consent dialog, the consent page started for a result and the server's record of the driver. The
 * first check-in happens inside the busy hours and the next two after them, because workAt is
 * called before each phase. A check-in's answer is read from the value its handle returns, so
 * every check first waits with settle. The dialog's buttons are tapped through viewOf on the
 * dialog the run reports as shown.
 */
package com.dalveren.foody.driver.home

import android.app.Activity
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.ConsentAcquireActivity
import com.dalveren.foody.driver.home.CheckInRun.Companion.CONSENT_REQUEST
import com.dalveren.foody.driver.home.CheckInRun.Companion.started
import com.dalveren.foody.driver.home.CheckInRun.Companion.workAt
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The consents the server requires, asked before the driver goes online: never in the busy hours, and once asked
 *  the driver signs them or stays offline. (The app asks for each consent once a run, so this class keeps to one.) */
@RunWith(RobolectricTestRunner::class)
class ConsentCheckInTest {

    /**
     * Screens.driver() finds the server record by the current login's token, so the test depends
     * on the signed-in login this rule provides.
     */
    @get:Rule
    val session = Session()

    @Test
    fun inTheBusyHoursNoConsentIsAskedAndAfterThemTheCheckInAsksUntilTheyAreSigned() {
        workAt(busyHour = true)
        val run = CheckInRun(locationGranted = true)
        val first = run.checkIn()
        // A wait of 10 seconds that has a condition is stretched by settle to its loaded limit, so
        // a slow machine does not fail the test here.
        assertTrue(settle(10_000) { first.get() != null })
        assertEquals(true, first.get())
        assertEquals(null, run.shownDialog(R.string.consent_unsigned_agreement_title))
        // ms = 0 checks the started activities once, without waiting. A page that had been started
        // would already be queued by the time the check-in answered.
        assertEquals(null, started(ConsentAcquireActivity::class.java, ms = 0))
        // The check-out puts the driver offline, so the next check-in starts from the same state
        // as the first one.
        assertEquals(true, run.checkOut())

        workAt(busyHour = false)
        val refused = run.checkIn()
        assertTrue(settle(5_000) { run.shownDialog(R.string.consent_unsigned_agreement_title) != null })
        // Cancelling must finish the check-in with false and leave the server's working flag
        // unset. Signing is the only way the driver goes online.
        run.viewOf(run.shownDialog(R.string.consent_unsigned_agreement_title)!!, R.string.cancel)!!.performClick()
        assertTrue(settle(5_000) { refused.get() != null })
        assertEquals(false, refused.get())
        assertFalse(driver().working)

        // The refusal signed nothing, so the same run shows the dialog again on the next check-in.
        val signed = run.checkIn()
        assertTrue(settle(5_000) { run.shownDialog(R.string.consent_unsigned_agreement_title) != null })
        run.viewOf(run.shownDialog(R.string.consent_unsigned_agreement_title)!!, R.string.consent_sign_up)!!.performClick()
        // The page is found by its request code. Its extra lists the consent ids to show, and the
        // terms of service must be among them.
        val page = run.startedForResult(CONSENT_REQUEST)!!
        assertTrue(ConsentType.TERM_OF_SERVICE.consentId in page.getStringArrayListExtra(ConsentAcquireActivity.KEY_NEED_SHOW_CONSENTS)!!)
        // Handing RESULT_OK back to the main activity stands for the driver signing on the page.
        // The check-in does not answer until this result arrives.
        shadowOf(run.main).receiveResult(page, Activity.RESULT_OK, null)
        assertTrue(settle(5_000) { signed.get() != null })
        assertEquals(true, signed.get())
        assertTrue(driver().working)
    }
}
