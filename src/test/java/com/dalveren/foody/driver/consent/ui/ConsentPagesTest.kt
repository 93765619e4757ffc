package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.SwitchCompat
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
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
import java.time.Duration

/** The consent pages: answers given there reach the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ConsentPagesTest {

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    private fun replyOf(type: ConsentType) = ConsentRoutes.replies()[0L]?.get(type.consentId)?.status

    @Test
    fun agreeingToSpxTermsSignsThemAndReturnsOk() {
        val activity = Robolectric.buildActivity(SpxConsentAcquireActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        activity.findViewById<CheckBox>(R.id.cb_tick).performClick()
        activity.findViewById<Button>(R.id.btn_agree).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(ConsentRoutes.AGREE, replyOf(ConsentType.SPX_TERM_OF_SERVICE))
    }

    @Test
    fun termsAndPrivacyPolicyAreAskedOneAfterTheOther() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsentAcquireActivity::class.java).putStringArrayListExtra(
            ConsentAcquireActivity.KEY_NEED_SHOW_CONSENTS,
            arrayListOf(ConsentType.TERM_OF_SERVICE.consentId, ConsentType.PRIVACY_POLICY.consentId),
        )
        val activity = Robolectric.buildActivity(ConsentAcquireActivity::class.java, intent).setup().get()
        listOf(ConsentType.TERM_OF_SERVICE, ConsentType.PRIVACY_POLICY).forEach { type ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // Each document's page is shown over the one before, which stays hidden.
            val page = activity.supportFragmentManager.fragments.last { !it.isHidden }.requireView()
            page.findViewById<CheckBox>(R.id.cb_tick).performClick()
            page.findViewById<Button>(R.id.btn_agree).performClick()
            waitFor { replyOf(type) == ConsentRoutes.AGREE }
        }
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun decliningCodTermsIsKeptAndCancelsThePage() {
        val activity = Robolectric.buildActivity(SpxCodConsentsAcquireActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        activity.findViewById<Button>(R.id.btn_decline).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(ConsentRoutes.DECLINE, replyOf(ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE))
    }

    @Test
    fun agreeingToSameDayTermsSignsThemAndReturnsOk() {
        val activity = Robolectric.buildActivity(SpxSameDayConsentActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        activity.findViewById<CheckBox>(R.id.cb_tick).performClick()
        activity.findViewById<Button>(R.id.btn_agree).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(ConsentRoutes.AGREE, replyOf(ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE))
    }

    @Test
    fun settingsSwitchAgreesToMarketing() {
        val activity = Robolectric.buildActivity(ConsentSettingsActivity::class.java).setup().get()
        val switch = activity.findViewById<android.view.View>(R.id.cb_marketing_switch)
            .findViewById<SwitchCompat>(R.id.switch_check_in)
        waitFor { switch.isEnabled }
        switch.performClick()
        waitFor { replyOf(ConsentType.MARKETING_COMMUNICATION) == ConsentRoutes.AGREE && switch.isChecked }
        assertTrue(switch.isChecked)
    }
}
