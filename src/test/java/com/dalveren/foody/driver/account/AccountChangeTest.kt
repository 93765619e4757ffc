/*
 * Drives the account screens under Robolectric against the sign-in service and the account routes,
 * checking what the change screens, the account web page's bridge messages and sign-out do. Each
 * test either reaches the account page the way a driver does, through accountPage (main screen,
 * then settings, then the page), or builds a change screen directly and reads the page it opens
 * through openedPage. postFromPage plays the page's side by calling the WebView's JSBridge
 * interface by reflection. The face on record in AccountRoutes decides whether a face check comes
 * first; noFaceOnRecord clears it before each test, and tests that need the check put one back.
 */
package com.dalveren.foody.driver.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.driver.status.AccountRepository
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.login.listener.TokenRefresher
import app.reactinit.ReactInitTask
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.account.email.ChangeEmailActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.LoginActivity
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.account.password.ChangePasswordActivity
import com.dalveren.foody.driver.account.phonenumber.ChangePhoneNumActivity
import com.dalveren.foody.driver.setting.SettingActivity
import com.dalveren.foody.driver.slc.SlcActivity
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.routes.AccountRoutes
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import signin.SignInService
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking

/**
 * Changing the phone number, e-mail or password: the driver API says whether a face check (SLC) comes first; the
 * account page for the change opens after it, carrying the check's comparison id.
 */
@RunWith(RobolectricTestRunner::class)
class AccountChangeTest {
    @get:Rule
    val session = Session()
    /**
     * A getter, so each read asks the rule for its uid at that moment instead of a value fixed
     * when the test object is built, before the rule has run.
     */
    private val uid get() = session.uid
    /**
     * Set only by accountPage, so only tests that call it may read it; the sign-out test checks
     * that this main screen is finishing.
     */
    private lateinit var main: MainActivity

    @Before
    fun noFaceOnRecord() {
        // Runs before each test, so a face left by an earlier test cannot send a change screen
        // through the face check by accident.
        AccountRoutes.faces().remove(uid)
    }

    @Test
    fun `the account page from the main screen's settings opens the app's change screens by their links`() {
        val page = accountPage()
        // The route from the main screen loads the account page with is_initial=true.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.contains("/user/account?is_initial=true"))

        // The page opens the e-mail change on top of itself, then replaces itself with the phone change.
        postFromPage(page, "navigate", JsonObject().apply { addProperty("url", "foody://foody.driver/n/driver/slc/change_email_slc") })
        awaitStarted(ChangeEmailActivity::class.java)
        // After navigate the page is not finishing, unlike after the jump below.
        assertTrue(!page.isFinishing)
        // A link to a route the app has not opens nothing, and the page stays.
        postFromPage(page, "jump", JsonObject().apply { addProperty("path", "foody://foody.driver/n/driver/slc/no_such_page") })
        // The looper is run so that any screen change the unknown route caused has happened before
        // the page is checked.
        idle()
        assertTrue(!page.isFinishing)
        postFromPage(page, "jump", JsonObject().apply { addProperty("path", "foody://foody.driver/n/driver/slc/change_phone_slc") })
        awaitStarted(ChangePhoneNumActivity::class.java)
        // A jump to a known route finishes the page once the phone change has started.
        assertTrue(page.isFinishing)
    }

    @Test
    fun `a password set on the account page is kept by the sign-in service, which ends the session, and the app signs out`() {
        // Both are read before the change, because sign-out clears the login state while the
        // checks at the end still need the old uid and token.
        val (uid, token) = session.uid to LoginStateRegistry.currentLoginData().token
        postFromPage(accountPage(), "navigate", JsonObject().apply { addProperty("url", "foody://foody.driver/n/driver/slc/change_password_slc") })
        // Building the password screen from the Intent that started it makes it run; with no face
        // on record it opens its web page straight away.
        Robolectric.buildActivity(ChangePasswordActivity::class.java, awaitStarted(ChangePasswordActivity::class.java)).setup()
        val page = Robolectric.buildActivity(ToBWebActivity::class.java, awaitStarted(ToBWebActivity::class.java)).setup().get()

        // The page's form: it asks the app for its device, sends the new password for it, then asks the app to sign out.
        val web = page.findViewById<WebView>(R.id.web_view)
        postFromPage(page, "getAccountInfo", JsonObject())
        // The app answers through JavaScript that it evaluates in the WebView, so the test waits
        // until that script mentions deviceId.
        Screens.settle { shadowOf(web).lastEvaluatedJavascript?.contains("deviceId") == true }
        // The reply has the form onMessage(<json>): the text after the first "onMessage(" and
        // before the last ")" is the JSON, and the device id sits under data.data.
        val answer = shadowOf(web).lastEvaluatedJavascript.substringAfter("onMessage(").substringBeforeLast(")")
        val deviceId = JsonParser.parseString(answer).asJsonObject.getAsJsonObject("data").getAsJsonObject("data").get("deviceId").asString
        val form = JsonObject().apply { addProperty("password", "n3w-Secret"); addProperty("deviceId", deviceId) }
        val url = Uri.parse(shadowOf(web).lastLoadedUrl).buildUpon().path("/user/api/password").clearQuery().build().toString()
        // The test sends this request itself with OkHttp, blocking until the answer comes; use
        // closes the response, and anything but 200 fails before sign-out is asked for.
        OkHttpClient().newCall(Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), form.toString())).build())
            .execute().use { assertEquals(200, it.code()) }
        postFromPage(page, "logout", JsonObject())

        // Sign-out ends off the test thread, so its state is waited for instead of read once.
        assertTrue(Screens.settle(5_000) { !LoginServiceHelper.isLoggedIn() })
        // The app forgets the driver's profile while the main screen that shows it is still up.
        assertTrue(Screens.settle { AccountRepository.profileLiveData().value == null })
        // The new password now matches and the old token no longer verifies, so the service both
        // stored the password and ended the old session.
        assertTrue(SignInService.isPassword(uid, "n3w-Secret"))
        assertFalse(SignInService.verify(token))
    }

    @Test
    fun `signing out on the account page leaves the main screen for the splash, which shows the login screen`() {
        val page = accountPage()
        // The splash that the screens opened without it in this process start is left out.
        Screens.clearStarted()
        postFromPage(page, "logout", JsonObject())

        val splash = awaitStarted(SplashActivity::class.java)
        // The mask ignores any other flags on the Intent, but both NEW_TASK and CLEAR_TASK must be
        // set, so the splash starts a fresh task.
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(newTask, splash.flags and newTask)
        // Both the main screen and the account page are finishing, so none of the signed-in
        // screens stays behind the splash.
        assertTrue(main.isFinishing)
        assertTrue(page.isFinishing)
        // Run while signed out, the splash goes on to the login screen.
        Robolectric.buildActivity(SplashActivity::class.java, splash).setup()
        awaitStarted(LoginActivity::class.java)
    }

    @Test
    fun `each of several sign-outs in a row on the account page ends the session on the sign-in service`() {
        // The sign-out's last step tells the React landing page: the next sign-in waits for it.
        val done = AtomicInteger()
        // The listener sits on the main React instance's current context and counts each "logout"
        // event sent to the JavaScript side.
        ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
            .addJSEventListener("logout") { done.incrementAndGet() }
        // Six rounds: the first uses the session the rule started, and each later one signs in
        // again first.
        repeat(6) {
            if (it > 0) runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
            val token = LoginStateRegistry.currentLoginData().token
            postFromPage(accountPage(), "logout", JsonObject())
            // Round n waits for done to reach n+1, so a sign-out that skips the React step or
            // sends it twice fails the wait; for example, the third round (it = 2) needs done ==
            // 3.
            assertTrue(Screens.settle(10_000) { !LoginServiceHelper.isLoggedIn() && done.get() == it + 1 })
            // The token read before this round's sign-out must no longer verify.
            assertFalse(SignInService.verify(token))
        }
    }

    @Test
    fun `a nonce the account page hands over renews the session with a token of its own`() {
        // Read before the page opens, so the renewal can be seen as a change of token.
        val old = LoginStateRegistry.currentLoginData().token
        val page = accountPage()

        postFromPage(page, "webNotify", JsonObject().apply {
            // The nonce is issued by the sign-in service for the same uid and is carried in a
            // webNotify message of type notifyRefreshToBToken.
            addProperty("type", "notifyRefreshToBToken")
            add("data", JsonObject().apply { addProperty("nonce", SignInService.signInDriver(uid)) })
        })

        // The refresh is over once its new session is kept and the login state has taken it.
        assertTrue(Screens.settle(5_000) { LoginStateRegistry.currentLoginData().token != old && !TokenRefresher.isRefreshing() })
        val renewed = LoginStateRegistry.currentLoginData()
        // The new token verifies, belongs to the same driver, the driver stays signed in and the
        // page stays open, which sets renewal apart from sign-out.
        assertTrue(SignInService.verify(renewed.token))
        assertEquals(uid, renewed.uid)
        assertTrue(LoginServiceHelper.isLoggedIn())
        assertFalse(page.isFinishing)
    }

    @Test
    fun `with no face on record the change-phone page opens at once`() {
        // With no face on record the change screen starts its page and finishes itself during
        // setup.
        val screen = Robolectric.buildActivity(ChangePhoneNumActivity::class.java).setup().get()
        val url = openedPage()
        // The URL is the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.contains("/user/phone?is_initial=true"))
        assertTrue(!url.contains("face_verification_id"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `with a face on record the phone change waits for the face check and hands its comparison id to the page`() {
        // Any value put for this uid marks a face on record.
        AccountRoutes.faces()[uid] = "face-of-the-driver"
        val controller = Robolectric.buildActivity(ChangePhoneNumActivity::class.java).setup()
        val check = awaitStarted(SlcActivity::class.java)
        // The check is told that an account change triggered it.
        assertEquals(AccountRoutes.SLC_TRIGGER_ACCOUNT, taskOf(check).triggerType)

        // The check's result comes back as an activity result: RESULT_OK plus a passed result and
        // compare id cmp-1 make the page URL end its query with &face_verification_id=cmp-1.
        shadowOf(controller.get()).receiveResult(check, Activity.RESULT_OK, slcAnswer(SlcActivity.RESULT_PASSED, "cmp-1"))
        val url = openedPage()
        assertTrue(url, url.contains("/user/phone?is_initial=true") && url.contains("&face_verification_id=cmp-1"))
    }

    @Test
    fun `a failed face check closes the change screen without opening a page`() {
        AccountRoutes.faces()[uid] = "face-of-the-driver"
        val controller = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
        val check = awaitStarted(SlcActivity::class.java)

        // RESULT_OK alone is not enough: the failed result inside the Intent decides, and the
        // screen closes.
        shadowOf(controller.get()).receiveResult(check, Activity.RESULT_OK, slcAnswer(SlcActivity.RESULT_FAILED, null))
        idle()
        assertTrue(controller.get().isFinishing)
        // startedScreens drains every Intent started so far, so an empty list means nothing
        // besides a possible splash was started.
        assertEquals(emptyList<String>(), startedScreens())
    }

    @Test
    fun `the e-mail and password changes open their account pages`() {
        // The e-mail screen is built before any face is put on record, so its page opens at once.
        Robolectric.buildActivity(ChangeEmailActivity::class.java).setup()
        assertTrue(openedPage().contains("is_initial=true"))

        // The face is added only now, so only the password change goes through the check.
        AccountRoutes.faces()[uid] = "face-of-the-driver"
        val controller = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
        val check = awaitStarted(SlcActivity::class.java)
        shadowOf(controller.get()).receiveResult(check, Activity.RESULT_OK, slcAnswer(SlcActivity.RESULT_PASSED, "cmp-2"))
        val url = openedPage()
        assertTrue(url, url.contains("/user/password?is_initial=true") && url.contains("&face_verification_id=cmp-2"))
    }

    /** The account page, as the driver opens it from the main screen's settings. */
    private fun accountPage(): Activity {
        // The active network is given internet capability before any screen is built.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen's start-up work is left to finish and its started screens are cleared,
        // so nextStarted returns the settings screen that the click opens.
        Screens.settle()
        Screens.clearStarted()
        main.findViewById<View>(R.id.setting_entrance).performClick()
        val hub = Robolectric.buildActivity(SettingActivity::class.java, Screens.nextStarted()).setup().get()
        hub.findViewById<View>(R.id.my_account_entrance).performClick()
        // The account entrance starts the web screen, which is built from its Intent so its page
        // loads.
        return Robolectric.buildActivity(ToBWebActivity::class.java, awaitStarted(ToBWebActivity::class.java)).setup().get()
    }

    /** What the page's script does: JSBridge.postMessage(message). */
    private fun postFromPage(page: Activity, module: String, data: JsonObject) {
        // The message carries module, callbackId and data; callbackId is simply the module name.
        val message = JsonObject().apply { addProperty("module", module); addProperty("callbackId", module); add("data", data) }
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("JSBridge")
        // The JSBridge object is looked up and its postMessage called by reflection, so the test
        // needs no compile-time type for it; isAccessible lets the call through even if the
        // method's class is not public.
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
    }

    /**
     * Builds the Intent that the face check would return; a null compare id is put as a null
     * String extra.
     */
    private fun slcAnswer(result: Int, compareId: String?) =
        Intent().putExtra(SlcActivity.EXTRA_RESULT, result).putExtra(SlcActivity.EXTRA_COMPARE_ID, compareId)

    /**
     * getParcelableExtra without a class argument is deprecated on newer APIs, hence the
     * suppression; !! fails the test if the check was started without a task.
     */
    @Suppress("DEPRECATION")
    private fun taskOf(intent: Intent): SlcTask = intent.getParcelableExtra(SlcActivity.EXTRA_TASK)!!

    /** The account page that was opened, as its screen loads it. */
    private fun openedPage(): String {
        // The web screen is built from the last Intent that started it, so lastLoadedUrl is the
        // page it loads when created.
        val page = Robolectric.buildActivity(ToBWebActivity::class.java, awaitStarted(ToBWebActivity::class.java)).setup().get()
        return shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
    }

    /**
     * 100 rounds of 16 ms of main-looper time with a 2 ms real sleep each, about 1.6 s of looper
     * time and at least 200 ms of wall time, so work on other threads can post back to the main
     * thread.
     */
    private fun idle() = repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(2)
    }

    /** Screens started since, leaving out the splash that a screen created before it in this process starts. */
    private fun startedScreens(): List<String?> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .map { it.component?.className }.filter { it != SplashActivity::class.java.name }.toList()
}
