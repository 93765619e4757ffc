/*
 * Checks the signed-in main screen: the drawer entries and the React calls that open and close it,
 * the tier entrance and the tier page's data, the face-check card and the cached profile. Each
 * test signs in before it starts and is signed out afterwards, after the server record's status is
 * reset. MainActivity is launched through Robolectric, and the main looper is moved on with
 * Screens.settle. Results are read from several places: the application's queue of started
 * activities, native calls made through the main React runtime's catalyst instance,
 * AutoAcceptService's pending tasks, the app config and AccountRepository.
 */
package com.dalveren.foody.driver.home

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.reactinit.ReactInitTask
import app.driver.status.AccountRepository
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.taskobserver.DraggableTaskView
import appconfig.AppConfigHolder
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.react.module.DriverUserInfoModule
import com.dalveren.foody.driver.slc.model.SlcTask
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import signin.SignInService
import slc.AutoAcceptService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.ar.NotificationActivity
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity
import com.dalveren.foody.driver.home.Screens.nextStarted
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.setting.SettingActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.user.UserProfileActivity
import com.dalveren.react.sdk.ReactSDK
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The signed-in main screen: the drawer's entries each open their page through the router, the tier entrance
 *  where the config gives the driver's area tiers, and the card of a pending face check. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun signIn() {
        // performLogin runs inside runBlocking, so the login is complete before any test builds
        // MainActivity.
        runBlocking { LoginServiceHelper.performLogin() }
    }

    @org.junit.After
    fun signOut() {
        // The status is reset while the test is still signed in, because driver() looks up the
        // record by the current login token. After signOut that lookup has no token to use.
        driver().status = 1
        Screens.signOut()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and start-up
     * fetches are live when it returns.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun drawerEntriesOpenTheirPages() {
        val main: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // settle with no condition runs its full two seconds. clearStarted then removes every page
        // the main screen opened by itself at start-up, so each nextStarted below returns the page
        // that its click opened.
        settle()
        Screens.clearStarted()

        main.findViewById<View>(R.id.setting_entrance).performClick()
        // nextStarted waits for the router, which may start the page after the click returns.
        assertEquals(SettingActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.notification_entrance).performClick()
        assertEquals(NotificationActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.drawer_profile_header).performClick()
        assertEquals(UserProfileActivity::class.java.name, nextStarted()?.component?.className)

        main.findViewById<View>(R.id.benefit_entrance).performClick()
        assertEquals(BenefitHomeActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun theReactPagesOpenAndCloseTheDrawer() {
        val drawer = launch().findViewById<DrawerLayout>(R.id.main_drawer_layout)
        settle()
        // The React context exists only after the main screen has started the MAIN_APP runtime,
        // which is why this comes after settle.
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        // This calls the native module by name, just as a call from the JavaScript side would.
        assertTrue(js.callNativeMethod("DrawerSideBar", "openDrawerSideBar").await(10_000))
        // Each frame draws the drawer a step further.
        assertTrue(settle(5_000) { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) })
        assertTrue(js.callNativeMethod("DrawerSideBar", "closeDrawerSideBar").await(10_000))
        // isDrawerVisible stays true until the drawer has slid fully off the screen. Closing is
        // therefore checked only once the animation has ended, not just once it has begun.
        assertTrue(settle(5_000) { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) })
    }

    @Test
    fun theTierEntranceShowsWhereTheConfigGivesTheAreaTiersAndOpensTheDriversTier() {
        // The config {"tier":{"tier_area_ids":[1]}} is read back as listOf(1). Checking this
        // before launching shows that the entrance's visibility comes from this config.
        CheckInRun.withAppConfig(JsonObject().apply { add("tier", JsonObject().apply { add("tier_area_ids", JsonArray().apply { add(1) }) }) }) {
            assertEquals(listOf(1), AppConfigHolder.config().tierConfig().tierAreaIds())
            val main = launch()
            val tier = main.findViewById<View>(R.id.tier_entrance)
            assertTrue(settle(10_000) { tier.visibility == View.VISIBLE })

            Screens.clearStarted()
            tier.performClick()
            val page = nextStarted()
            assertEquals(BusinessReactActivity::class.java.name, page?.component?.className)
            // The moduleName extra names the React module that BusinessReactActivity loads for the
            // tier page.
            assertEquals("@shopee-rn/main/MY_REWARDS", page?.getStringExtra("moduleName"))
            // The tier page asks for the driver's tier: the server's name of the driver's level.
            var info: Any? = null
            // The promise's resolve callback keeps the first argument, and the reject callback
            // keeps the whole argument array. If the call is rejected, info is not the expected
            // JSON string and the assertion fails.
            DriverUserInfoModule(ReactApplicationContext(main)).getTierLevelInfo(PromiseImpl({ info = it.firstOrNull() }, { info = it }))
            assertEquals("{\"level\":1,\"name\":\"Bronze\"}", info)
        }
    }

    @Test
    fun anAreaTheConfigDoesNotListHasNoTierEntrance() {
        val main = launch()
        // A wait with no condition always runs its full three seconds, so the start-up config and
        // profile have arrived before the absence is checked.
        settle(3_000)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tier_entrance).visibility)
        // The !! requires that the repository has posted a value, so this shows it decided false
        // rather than never deciding.
        assertFalse(AccountRepository.tierShownLiveData().value!!)
    }

    @Test
    fun aPendingFaceCheckShowsItsCountdownCardWhichATapRemovesAndAnExpiredOneIsDropped() {
        val main = launch()
        settle()
        val content = main.findViewById<FrameLayout>(android.R.id.content)
        // Only the direct children of the content frame are searched, so card() becomes null once
        // the view is detached from it.
        fun card() = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<DraggableTaskView>().firstOrNull()

        // Expiry times are epoch milliseconds, as the server gives them.
        AutoAcceptService.get().startTask(SlcTask(2, "slc-0", System.currentTimeMillis() - 1_000, "order-0"))
        // The task expired one second ago, so it is never added to the pending tasks.
        assertTrue(AutoAcceptService.get().pendingTasks.isEmpty())
        // An expiry 75,000 ms ahead shows as 01:15.
        val task = SlcTask(2, "slc-1", System.currentTimeMillis() + 75_000, "order-1")
        AutoAcceptService.get().startTask(task)
        assertTrue(settle(5_000) { card() != null })
        val countdown = card()!!.findViewById<TextView>(R.id.countdown)
        // 01:14 is also accepted, because a second may pass between creating the task and reading
        // the text.
        assertTrue(settle(3_000) { countdown.text.toString() == "01:15" || countdown.text.toString() == "01:14" })

        val now = SystemClock.uptimeMillis()
        // A tap is an ACTION_DOWN followed by an ACTION_UP at the same point and time.
        card()!!.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        card()!!.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // The pending task is gone straight after the touch, with no settle. Only the removal of
        // the view is waited for.
        assertTrue(AutoAcceptService.get().pendingTasks.isEmpty())
        assertTrue(settle(5_000) { card() == null })
    }

    @Test
    fun theReactPagesCachedProfileAnswersForTheSignedInDriverOnly() {
        launch()
        // The main screen fetched the signed-in driver's profile, which is kept.
        val driverId = LoginStateRegistry.currentLoginData().userId()
        // The cached profile counts as the signed-in driver's once it contains the server record's
        // phone number.
        assertTrue(settle(10_000) { AccountRepository.getCachedProfileJson()?.contains(driver().phone) == true })
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        // The local function asserts that the call finishes, then returns the value it resolved
        // with.
        fun cachedProfile() = js.callNativeMethod("DriverUserInfo", "getUserProfileInfoByCache").also { assertTrue(it.await(10_000)) }.value
        // A null answer falls back to "{}", so profile is null and the comparison uses a null id.
        val profile = JsonParser.parseString(cachedProfile() as String? ?: "{}").asJsonObject.getAsJsonObject("profile")
        assertEquals(driverId, profile?.get("id")?.asString)

        // Another driver signs in on this device (the account page's nonce): the profile kept is not theirs.
        val clientId = LoginStateRegistry.currentLoginData().clientId()
        // Signing in again under the same client id replaces the current login with a different
        // user.
        runBlocking { LoginStateRegistry.login(clientId, SignInService.signIn("66899990000"), null, true) }
        assertFalse(driverId == LoginStateRegistry.currentLoginData().userId())
        // The cache is still held, but it belongs to the previous user id, so the call answers
        // null.
        assertNull(cachedProfile())
    }
}
