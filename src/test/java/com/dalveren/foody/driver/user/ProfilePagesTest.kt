/*
 * Signs the driver in before each test and signs them out after it, first putting back the name
 * and area that the test changes on the record driver() returns. The test runs the main screen's
 * init plan and waits for the router, sets a new name and area on that record, and builds the
 * profile page. It then checks the page's text, checks the intents that clicks on the licence and
 * driver-id entries start, and builds the driver-id page from the intent it was started with.
 */
package com.dalveren.foody.driver.user

import android.view.View
import android.widget.TextView
import app.login.LoginServiceHelper
import appconfig.AppConfigHolder
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.foody.driver.th.R
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import service.ServiceLocator

/** The profile and driver-id pages show what the server holds for the signed-in driver. */
@RunWith(RobolectricTestRunner::class)
class ProfilePagesTest {

    @Before
    fun signIn() {
        // runBlocking holds the test thread until the suspending login returns, so each test
        // starts with a session in place.
        runBlocking { LoginServiceHelper.performLogin() }
    }

    @After
    fun resetDriver() {
        // Puts back the two fields the test sets: a name built from the driver's id, and the area
        // "Bangkok".
        driver().apply { name = "Driver $driverId"; areaName = "Bangkok" }
        Screens.signOut()
    }

    @Test
    fun theProfileShowsTheServersRecordAndOpensTheHelpFormAndTheDriverId() {
        // The profile opens from the main screen, whose part of the init plan registers the router.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // The test fails if the router is not registered within 10 s.
        assertTrue(settle(10_000) { ServiceLocator.get(IRouterService::class.java) != null })
        // The record is changed before the page is built, so text matching these values comes from
        // this record, not from the page's defaults.
        driver().apply { name = "Somchai Jaidee"; areaName = "Chiang Mai" }
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // Each check is polled, not read once, because the page may fill its text after setup
        // returns.
        assertTrue(settle(10_000) { profile.findViewById<TextView>(R.id.tv_name).text.toString() == "Somchai Jaidee" })
        assertTrue(settle(5_000) { profile.findViewById<TextView>(R.id.tv_working_area).text.toString() == "Chiang Mai" })

        // The licence entry opens the help centre's web form.
        Screens.clearStarted()
        // The started intent is read from the queue that clearStarted emptied, so it can only be
        // this click's.
        profile.findViewById<View>(R.id.driver_license_item).performClick()
        val form = Screens.nextStarted()
        assertEquals(DriverHybridActivity::class.java.name, form?.component?.className)
        // If no intent was started, the class-name check above already fails, so the !! here is
        // never reached with null.
        assertEquals(AppConfigHolder.config().helpCenterUrl, form!!.getStringExtra("url"))

        // Emptied again so nextStarted returns the driver-id entry's intent, not one left from the
        // licence click.
        Screens.clearStarted()
        profile.findViewById<View>(R.id.driver_id_item).performClick()
        val next = Screens.nextStarted()
        assertEquals(DriverIdActivity::class.java.name, next?.component?.className)

        // Built from the started intent so the page gets whatever extras the profile put in it.
        val page = Robolectric.buildActivity(DriverIdActivity::class.java, next).setup().get()
        val id = driver().driverId
        // contains, not equals: the shown text may hold more than the bare id.
        assertTrue(settle(10_000) { page.findViewById<TextView>(R.id.tv_driver_id).text.toString().contains(id) })
    }
}
