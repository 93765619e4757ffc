/*
 * Opens each consent screen under Robolectric, answers it through its checkbox and buttons, and
 * checks both the result the screen finishes with and the status ConsentRoutes recorded for that
 * consent. replyOf reads ConsentRoutes.replies() under key 0L and the consent id. waitFor wraps
 * Screens.settle with a 10_000 bound and fails the test if the condition never becomes true. Each
 * flow clicks the UI and then waits, because the answer reaches the server and the screen finishes
 * only after asynchronous work. DriverServer is stopped after every test.
 */
package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.SwitchCompat
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import consent2.PrivacyPolicyFragment
import consent2.TermsOfServiceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DriverServer
import server.routes.ConsentRoutes

/** The consent pages: answers given there reach the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ConsentPagesTest {

    /**
     * Runs after every test, passed or failed, so the server is stopped before the next test
     * starts.
     */
    @After
    fun tearDown() {
        DriverServer.stop()
    }

    /**
     * Screens.settle returns whether the condition held within the bound, and assertTrue turns a
     * timeout into a failure.
     */
    private fun waitFor(condition: () -> Boolean) = assertTrue(Screens.settle(10_000, condition))

    /**
     * Gives null when nothing has been recorded for that consent id yet.
     */
    private fun replyOf(type: ConsentType) = ConsentRoutes.replies()[0L]?.get(type.consentId)?.status

    /** Opens [page], agrees (ticking the box first) or declines, and gives the result the page finishes with. */
    private fun answer(page: Class<out Activity>, agree: Boolean): Int {
        val activity = Robolectric.buildActivity(page).setup().get()
        // Lets the page's first posted work run before clicking. Unlike waitFor, this call does
        // not check its result.
        Screens.settle(16)
        // Only agreeing ticks the box first. Declining clicks the decline button alone.
        if (agree) activity.findViewById<CheckBox>(R.id.cb_tick).performClick()
        activity.findViewById<Button>(if (agree) R.id.btn_agree else R.id.btn_decline).performClick()
        waitFor { activity.isFinishing }
        return shadowOf(activity).resultCode
    }

    @Test
    fun agreeingToSpxTermsSignsThemAndReturnsOk() {
        assertEquals(Activity.RESULT_OK, answer(SpxConsentAcquireActivity::class.java, agree = true))
        assertEquals(ConsentRoutes.AGREE, replyOf(ConsentType.SPX_TERM_OF_SERVICE))
    }

    @Test
    fun termsAndPrivacyPolicyAreAskedOneAfterTheOther() {
        // The intent lists two consent ids in order, and the screen is expected to ask them one
        // after another.
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsentAcquireActivity::class.java).putStringArrayListExtra(
            ConsentAcquireActivity.KEY_NEED_SHOW_CONSENTS,
            arrayListOf(ConsentType.TERM_OF_SERVICE.consentId, ConsentType.PRIVACY_POLICY.consentId),
        )
        val activity = Robolectric.buildActivity(ConsentAcquireActivity::class.java, intent).setup().get()
        listOf(ConsentType.TERM_OF_SERVICE to TermsOfServiceFragment::class.java, ConsentType.PRIVACY_POLICY to PrivacyPolicyFragment::class.java).forEach { (type, shown) ->
            // Each document's page is shown over the one before, which stays hidden.
            waitFor { activity.supportFragmentManager.fragments.lastOrNull { !it.isHidden }.let { shown.isInstance(it) && it?.view != null } }
            val page = activity.supportFragmentManager.fragments.last { !it.isHidden }.requireView()
            page.findViewById<CheckBox>(R.id.cb_tick).performClick()
            page.findViewById<Button>(R.id.btn_agree).performClick()
            // Waits for this document's reply before the loop moves on, so the next page is looked
            // up only after the first answer was sent.
            waitFor { replyOf(type) == ConsentRoutes.AGREE }
        }
        // Once both documents are agreed to, the screen finishes with RESULT_OK.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun decliningCodTermsIsKeptAndCancelsThePage() {
        assertEquals(Activity.RESULT_CANCELED, answer(SpxCodConsentsAcquireActivity::class.java, agree = false))
        assertEquals(ConsentRoutes.DECLINE, replyOf(ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE))
    }

    @Test
    fun agreeingToSameDayTermsSignsThemAndReturnsOk() {
        assertEquals(Activity.RESULT_OK, answer(SpxSameDayConsentActivity::class.java, agree = true))
        assertEquals(ConsentRoutes.AGREE, replyOf(ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE))
    }

    @Test
    fun settingsSwitchAgreesToMarketing() {
        val activity = Robolectric.buildActivity(ConsentSettingsActivity::class.java).setup().get()
        // The switch sits inside the marketing row, so it is found within that row's view.
        val switch = activity.findViewById<android.view.View>(R.id.cb_marketing_switch)
            .findViewById<SwitchCompat>(R.id.switch_check_in)
        // Clicking before the switch is enabled would have no effect, so the test waits for it.
        waitFor { switch.isEnabled }
        switch.performClick()
        // Waits until the server has the agreement and the switch shows checked.
        waitFor { replyOf(ConsentType.MARKETING_COMMUNICATION) == ConsentRoutes.AGREE && switch.isChecked }
        assertTrue(switch.isChecked)
    }
}
