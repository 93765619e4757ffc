package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.widget.SwitchCompat
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.DriverServer
import server.routes.ConsentRoutes
import tasks.ClientInitTask

/** The consent pages: answers given there reach the server replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentPagesTest {

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        GlobalConfig.setUrlMock(DriverServer.start())
        ClientInitTask.run()
    }

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun replyOf(type: ConsentType) = ConsentRoutes.replies()[0L]?.get(type.consentId)?.status

    @Test
    fun agreeingToSpxTermsSignsThemAndReturnsOk() {
        val activity = Robolectric.buildActivity(SpxConsentAcquireActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<CheckBox>(R.id.cb_tick).performClick()
        activity.findViewById<Button>(R.id.btn_agree).performClick()
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(ConsentRoutes.AGREE, replyOf(ConsentType.SPX_TERM_OF_SERVICE))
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
