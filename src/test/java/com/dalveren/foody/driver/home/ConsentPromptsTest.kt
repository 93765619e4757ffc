package com.dalveren.foody.driver.home

import android.view.View
import app.tos.ConsentFlowManager
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.ConsentAcquireActivity
import com.dalveren.foody.driver.home.CheckInRun.Companion.started
import com.dalveren.foody.driver.home.CheckInRun.Companion.withSpx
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

/** A driver's day outside the busy hours: the main screen opens the consents to sign, once a run, and the SPX
 *  terms' prompt at check-in comes once a day. (Both are kept for the app's run, so this class keeps to one test.) */
@RunWith(RobolectricTestRunner::class)
class ConsentPromptsTest {

    @get:Rule
    val session = Session()

    @Test
    fun theMainScreenOpensTheConsentsAndTheSpxPromptLeftForLaterIsNotAskedAgainThatDay() = withSpx {
        workAt(busyHour = false)
        val run = CheckInRun(locationGranted = true)
        val consents = started(ConsentAcquireActivity::class.java)!!.getStringArrayListExtra(ConsentAcquireActivity.KEY_NEED_SHOW_CONSENTS)!!
        assertTrue(consents.containsAll(listOf(ConsentType.TERM_OF_SERVICE.consentId, ConsentType.PRIVACY_POLICY.consentId)))

        // The check-in asks for no consent the main screen opened; the SPX terms' prompt is left for later.
        val first = run.checkIn()
        assertTrue(settle(5_000) { run.spxPrompt() != null })
        assertEquals(null, run.shownDialog(R.string.consent_unsigned_agreement_title))
        run.spxPrompt()!!.findViewById<View>(R.id.tv_later).performClick()
        assertTrue(settle(5_000) { first.get() != null })
        assertEquals(true, first.get())
        assertFalse(ConsentFlowManager.isSigned(ConsentType.SPX_TERM_OF_SERVICE))
        assertEquals(true, run.checkOut())

        val second = run.checkIn()
        assertTrue(settle(10_000) { second.get() != null })
        assertEquals(true, second.get())
        assertEquals(null, run.spxPrompt())
        assertTrue(driver().working)
    }
}
