package com.dalveren.foody.driver.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.view.ViewGroup
import app.driver.pretask.ConsentCheckPreTask
import app.driver.pretask.LocationPermissionPreTask
import app.driver.pretask.SelfieCheckInPreTask
import app.driver.pretask.SpxCheckInPreTask
import app.driver.pretask.SpxTosConsentPreTask
import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import app.login.listener.DeviceInfo
import appconfig.AppConfigHolder
import checkin.hooks.CheckInTasks
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.react.module.CheckInModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.routes.ConfigRoutes
import java.util.concurrent.atomic.AtomicReference

/** Going online from the main screen: the check-in pre-tasks in order, each able to stop the run, then the
 *  server's check-in; going offline; an account the server keeps from working. */
@RunWith(RobolectricTestRunner::class)
class CheckInTest {

    private lateinit var main: MainActivity

    @Before
    fun signIn() {
        runBlocking { LoginServiceHelper.performLogin() }
    }

    @After
    fun resetDriver() {
        driver().apply { status = 1; selfieRequired = false; working = false }
        Screens.signOut()
    }

    private fun launch(locationGranted: Boolean) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        if (locationGranted) app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        else app.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
    }

    /** The landing page's check-in: true once the driver is online. */
    private fun checkIn(): AtomicReference<Any?> {
        val answer = AtomicReference<Any?>(null)
        main.interceptCheckIn(PromiseImpl({ answer.set(it.firstOrNull()) }, { answer.set(false) }))
        return answer
    }

    private fun buttonOf(dialog: Dialog, text: String): Button {
        fun find(group: ViewGroup): Button? {
            for (i in 0 until group.childCount) {
                val v = group.getChildAt(i)
                if (v is Button && v.text.toString() == text) return v
                if (v is ViewGroup) find(v)?.let { return it }
            }
            return null
        }
        return find(dialog.window!!.decorView as ViewGroup)!!
    }

    @Test
    fun goingOnlineRunsThePreTasksAndChecksInThenCheckOutGoesOffline() {
        launch(locationGranted = true)
        val answer = checkIn()
        assertTrue(settle(10_000) { answer.get() != null })
        assertEquals(true, answer.get())
        assertTrue(driver().working)

        val module = CheckInModule(ReactApplicationContext(main).apply { setCurrentActivity(main) })
        val out = AtomicReference<Any?>(null)
        module.checkOut(PromiseImpl({ out.set(it.firstOrNull()) }, { out.set(false) }))
        assertTrue(settle(10_000) { out.get() != null })
        assertEquals(true, out.get())
        assertFalse(driver().working)
    }

    @Test
    fun refusingTheLocationExplanationStopsTheRunBeforeTheServer() {
        launch(locationGranted = false)
        val answer = checkIn()
        assertTrue(settle(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        buttonOf(ShadowDialog.getLatestDialog(), main.getString(com.dalveren.foody.driver.th.R.string.not_for_now)).performClick()
        assertTrue(settle(5_000) { answer.get() != null })
        assertEquals(false, answer.get())
        assertFalse(driver().working)
    }

    @Test
    fun aSelfieCheckLeftUnfinishedStopsTheRunAndSkippingItGoesOnline() {
        driver().selfieRequired = true
        launch(locationGranted = true)
        val checkInViewModel = androidx.lifecycle.ViewModelProvider(main)[app.driver.status.CheckInViewModel::class.java]

        // The selfie page asks to go on: the selfie check opens, and is left without a result.
        val first = checkIn()
        settle(3_000)
        checkInViewModel.continueCheckIn()
        var slc: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        assertTrue(settle(5_000) {
            var started = shadowOf(main).nextStartedActivityForResult
            while (started != null && started.requestCode != SLC_REQUEST) started = shadowOf(main).nextStartedActivityForResult
            slc = started
            started != null
        })
        shadowOf(main).receiveResult(slc!!.intent, Activity.RESULT_CANCELED, null)
        assertTrue(settle(5_000) { first.get() != null })
        assertEquals(false, first.get())
        assertFalse(driver().working)

        // This time the page skips the selfie.
        val second = checkIn()
        settle(3_000)
        checkInViewModel.skipCheckIn()
        assertTrue(settle(5_000) { second.get() != null })
        assertEquals(true, second.get())
        assertTrue(driver().working)
    }

    @Test
    fun aSuspendedAccountIsNotCheckedIn() {
        driver().status = 3
        launch(locationGranted = true)
        val answer = checkIn()
        assertTrue(settle(10_000) { answer.get() != null })
        assertEquals(false, answer.get())
        assertFalse(driver().working)
    }

    @Test
    fun withSpxSwitchedOnTheSpxStepsComeBetweenTheConsentAndTheSelfieCheck() {
        launch(locationGranted = true)
        assertEquals(
            listOf(LocationPermissionPreTask::class, ConsentCheckPreTask::class, SelfieCheckInPreTask::class),
            CheckInTasks.buildTasks(main).map { it::class },
        )
        ConfigRoutes.setAppConfig(2, JsonObject().apply { add("consent", JsonObject().apply { addProperty("consent_spx_enable", true) }) })
        try {
            refreshConfig()
            assertEquals(
                listOf(
                    LocationPermissionPreTask::class, ConsentCheckPreTask::class, SpxCheckInPreTask::class,
                    SpxTosConsentPreTask::class, SelfieCheckInPreTask::class,
                ),
                CheckInTasks.buildTasks(main).map { it::class },
            )
        } finally {
            ConfigRoutes.setAppConfig(2, JsonObject())
            refreshConfig()
        }
    }

    /** The config fetched again, as the app does once a driver signs in. */
    private fun refreshConfig() {
        AppConfigHolder.instance().launchRequest(GlobalConfig.foodyBaseUrl, 2, DeviceInfo.deviceId)
        runBlocking { AppConfigHolder.instance().awaitConfig() }
    }

    private companion object {
        const val SLC_REQUEST = 666
    }
}
