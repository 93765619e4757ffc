/*
 * Opens a signed-in main screen and a React page, then calls GADatePicker.show through the main
 * runtime and confirms the dialog it shows. The chosen day must reach JS as the start of that day
 * in the app's time zone.
 */
package com.dalveren.foody.driver.react.module

import android.app.Dialog
import android.content.Intent
import android.view.View
import app.driver.status.LocaleManager
import app.reactinit.ReactInitTask
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.dalveren.react.activity.BaseRealReactActivity
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The date picker that a React page opens through GADatePicker, over the main screen of a signed-in driver. */
@RunWith(RobolectricTestRunner::class)
class DatePickerModuleTest {
    @get:Rule
    val session = Session()

    @Test
    fun theDayTheDriverConfirmsReachesJsAsTheStartOfThatDay() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The theme is set before setup because the activity is created inside setup, and
        // AppCompat views need an AppCompat theme.
        val page = Robolectric.buildActivity(BusinessReactActivity::class.java,
            Intent(app, BusinessReactActivity::class.java).putExtra(BaseRealReactActivity.EXTRA_MODULE_NAME, "@shopee-rn/main/WALLET"),
        ).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()
        val zone = LocaleManager.getInstance().timeZone()
        // Builds epoch milliseconds in the app's zone. clear() zeroes seconds and milliseconds,
        // and month is 1-based here, so at(3, 5, 15) is 15:00 on day 5 of the third month.
        fun at(month: Int, day: Int, hour: Int) = Calendar.getInstance(zone).apply { clear(); set(2026, month - 1, day, hour, 0) }.timeInMillis

        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        // The page's reactTag is passed along with a JSON string that gives date, minDate and
        // maxDate in epoch milliseconds.
        val call = js.callNativeMethod("GADatePicker", "show", page.reactTag,
            """{"date":${at(3, 5, 15)},"minDate":${at(1, 1, 0)},"maxDate":${at(12, 31, 0)}}""")
        var picker: Dialog? = null
        assertTrue("no date picker shown", settle(10_000) {
            // The picker is told apart from other dialogs by its tv_ok view, and the latest one
            // still showing is taken.
            picker = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tv_ok) != null }
            picker != null
        })
        picker!!.findViewById<View>(R.id.tv_ok).performClick()

        // await(0) checks without waiting, and settle repeats that check for up to 5 s.
        assertTrue(settle(5_000) { call.await(0) })
        val answer = JsonParser.parseString(call.value as String).asJsonObject
        // Confirming the preset 15:00 yields at(3, 5, 0), the start of that day, with cancelled
        // set to false.
        assertEquals(at(3, 5, 0), answer.get("timestamp").asLong)
        assertEquals(false, answer.get("cancelled").asBoolean)
    }
}
