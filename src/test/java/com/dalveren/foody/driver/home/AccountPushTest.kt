package com.dalveren.foody.driver.home

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import app.config2.GlobalConfig
import app.driver.status.AccountRepository
import app.login.LoginServiceHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.service.IPushMessageService
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DriverServer
import server.routes.PushRoutes
import service.ServiceLocator

/** What the server pushes about the driver's account while the main screen is up: a restriction set or lifted is
 *  told in a notice, an account the push calls terminated only once the server confirms it, and a forced sign-out
 *  in its notice. */
@RunWith(RobolectricTestRunner::class)
class AccountPushTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var push: IPushMessageService

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking { LoginServiceHelper.performLogin() }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The push channel the main screen's start set up is open to the server; the app holds the account status.
        push = ServiceLocator.get(IPushMessageService::class.java)!!
        // An earlier test's end (the application's onTerminate) unbinds the push service; binding again does nothing if bound.
        push.bindService()
        assertTrue(settle(5_000) { push.isIPCAvailable() })
        push.connect(GlobalConfig.getCometWsUrl())
        assertTrue(settle(10_000) { PushRoutes.openSockets() > 0 && AccountRepository.getCachedStatus().isValid })
    }

    @After
    fun tearDown() {
        push.disconnect()
        settle(5_000) { PushRoutes.openSockets() == 0 }
        driver().apply { status = 1; restrictionStatus = 0 }
        Screens.signOut()
    }

    private fun titles(): List<String?> {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.map { it.extras.getCharSequence("android.title")?.toString() }
    }

    private fun told(title: Int) = settle(10_000) { app.getString(title) in titles() }

    private fun statusReads() = DriverServer.received.count { it.path == "/api/driver/status" }

    @Test
    fun aRestrictionSetAndThenLiftedIsToldEachTime() {
        driver().restrictionStatus = 1
        PushRoutes.send(22, JsonObject())
        assertTrue(told(R.string.pn_driver_suspend_title))
        assertTrue(settle(5_000) { AccountRepository.getCachedStatus().driverRestriction?.restrictionStatus == 1 })

        driver().restrictionStatus = 0
        PushRoutes.send(22, JsonObject())
        assertTrue(told(R.string.pn_driver_active_title))
    }

    @Test
    fun aTerminationIsToldOnlyOnceTheServerConfirmsIt() {
        val terminated = app.getString(R.string.pn_driver_terminated_title)
        val reads = statusReads()
        PushRoutes.send(5, JsonObject().apply { addProperty("old_employment_status", 1); addProperty("employment_status", 2) })
        assertTrue(settle(10_000) { statusReads() > reads })
        settle(500)
        assertFalse(terminated in titles())

        driver().status = 2
        PushRoutes.send(5, JsonObject().apply { addProperty("old_employment_status", 1); addProperty("employment_status", 2) })
        assertTrue(told(R.string.pn_driver_terminated_title))
    }

    @Test
    fun aForceLogoutIsToldUnderItsOwnTitleOrTheGenericOne() {
        PushRoutes.send(105, JsonObject().apply { addProperty("is_force_logout", 1); addProperty("title", "Signed in elsewhere") })
        PushRoutes.send(105, JsonObject().apply { addProperty("is_force_logout", 1) })
        assertTrue(settle(10_000) { titles().containsAll(listOf("Signed in elsewhere", app.getString(R.string.fd_label_notify_and_event))) })
    }
}
