/*
 * Drives sign-in end to end under Robolectric. A tap on the login screen starts the account page,
 * which the test builds from the recorded intent. The test then fetches a nonce for a phone number
 * from the local DriverServer, posts a webNotify message through the page's JSBridge interface and
 * waits for MainActivity. Robolectric only records started activities, so each next screen is
 * taken with awaitStarted and built by hand. The Session rule makes each test start signed out and
 * signs out after it.
 */
package com.dalveren.foody.driver.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DriverServer
import java.time.Duration

/** Signing in from the login screen: the account page hands the app a nonce, which the app trades for a session. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * signedIn = false makes the rule sign out before each test instead of logging in, so each
     * case begins signed out on the login screen.
     */
    @get:Rule
    val session = Session(signedIn = false)

    @Test
    fun `the login button opens the account page and its nonce signs the driver in to the main screen`() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.btn_login).performClick()

        // awaitStarted returns the intent the button started; building ToBWebActivity with it
        // gives the page the same extras the app put in.
        val page = awaitStarted(ToBWebActivity::class.java)
        val web = Robolectric.buildActivity(ToBWebActivity::class.java, page).setup().get()

        // The page asks the sign-in service for a nonce with the phone number typed in, then tells the app.
        val nonce = nonceFor("66811112222")
        // The message nests two data objects: the outer one carries the notification type
        // notifyDidFinishToBLogin, and the inner one carries the nonce the app exchanges for a
        // session.
        postFromPage(web, JsonObject().apply {
            addProperty("module", "webNotify")
            addProperty("callbackId", "login")
            add("data", JsonObject().apply {
                addProperty("type", "notifyDidFinishToBLogin")
                add("data", JsonObject().apply { addProperty("nonce", nonce) })
            })
        })

        // Success is judged on three sides: MainActivity is started, both the login helper and the
        // stored login data report a session with a token, and both the account page and the login
        // screen are finishing.
        awaitStarted(MainActivity::class.java)
        assertTrue(LoginServiceHelper.isLoggedIn())
        assertTrue(LoginStateRegistry.currentLoginData().hasToken())
        assertTrue(web.isFinishing)
        assertTrue(login.isFinishing)
    }

    @Test
    fun `the signup button opens the account's signup page, whose nonce signs the new driver in to the main screen`() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val signup = login.findViewById<android.view.View>(R.id.btn_signup)
        // performClick fires the listener even on a hidden view, so the button's visibility is
        // checked on its own.
        assertEquals(android.view.View.VISIBLE, signup.visibility)
        signup.performClick()

        val page = awaitStarted(ToBWebActivity::class.java)
        val web = Robolectric.buildActivity(ToBWebActivity::class.java, page).setup().get()
        // ShadowWebView records the last URL the page loaded, which must contain the signup path.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.contains("/authenticate/signup?is_initial=true"))

        postFromPage(web, JsonObject().apply {
            addProperty("module", "webNotify")
            addProperty("callbackId", "signup")
            add("data", JsonObject().apply {
                addProperty("type", "notifyDidFinishToBLogin")
                add("data", JsonObject().apply { addProperty("nonce", nonceFor("66833334444")) })
            })
        })

        awaitStarted(MainActivity::class.java)
        assertTrue(LoginServiceHelper.isLoggedIn())
        assertTrue(login.isFinishing)
    }

    @Test
    fun `a page that hands over no nonce leaves the driver signed out on the login screen`() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.btn_login).performClick()
        val web = Robolectric.buildActivity(ToBWebActivity::class.java, awaitStarted(ToBWebActivity::class.java)).setup().get()

        postFromPage(web, JsonObject().apply {
            addProperty("module", "webNotify")
            add("data", JsonObject().apply {
                addProperty("type", "notifyDidFinishToBLogin")
                // An empty nonce is sent, and callbackId is left out, so the page hands over
                // nothing to exchange.
                add("data", JsonObject().apply { addProperty("nonce", "") })
            })
        })
        // Nothing is awaited on this path, so the main looper is advanced 200 times by 16 ms,
        // which is 3.2 s of looper time, before the negative assertions are checked.
        idle(200)

        assertFalse(LoginServiceHelper.isLoggedIn())
        assertFalse(login.isFinishing)
        // The login button must be enabled again so that the driver can retry.
        assertTrue(login.findViewById<android.view.View>(R.id.btn_login).isEnabled)
    }

    @Test
    fun `tapping log in again after leaving the account page keeps the driver signed out, and a relaunch shows the login screen`() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.btn_login).performClick()
        // The controller is kept so the page can be taken through pause, stop and destroy after
        // back is pressed.
        val first = Robolectric.buildActivity(ToBWebActivity::class.java, awaitStarted(ToBWebActivity::class.java)).setup()
        first.get().onBackPressed()
        first.pause().stop().destroy()
        // Login state may change after the page is torn down, so settle polls until the registry
        // reports LOGOUT instead of reading it once.
        assertTrue(Screens.settle { LoginStateRegistry.getLoginState() == EnumLoginState.LOGOUT })

        login.findViewById<android.view.View>(R.id.btn_login).performClick()
        awaitStarted(ToBWebActivity::class.java)
        assertFalse(LoginServiceHelper.isLoggedIn())
        // A fresh SplashActivity, as on a relaunch, must route the still signed-out driver to
        // LoginActivity.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        awaitStarted(LoginActivity::class.java)
    }

    /**
     * POSTs {"phone": phone} as JSON to the nonce endpoint under the address DriverServer.start()
     * returns, and reads the nonce field of the reply. The path is appended with no separator. use
     * closes the response even when parsing throws.
     */
    private fun nonceFor(phone: String): String {
        val body = RequestBody.create(MediaType.parse("application/json"), JsonObject().apply { addProperty("phone", phone) }.toString())
        val url = DriverServer.start() + "authenticate/api/nonce"
        OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute().use {
            return JsonParser.parseString(it.body()!!.string()).asJsonObject.get("nonce").asString
        }
    }

    /** What the page's script does: JSBridge.postMessage(message). */
    private fun postFromPage(activity: Activity, message: JsonObject) {
        // The object registered under JSBridge is fetched from the WebView's shadow, and its
        // postMessage is invoked by reflection on the test thread. If no bridge is registered, the
        // assertion fails first.
        val webView = activity.findViewById<WebView>(R.id.web_view)
        val bridge = shadowOf(webView).getJavascriptInterface("JSBridge")
        assertNotNull(bridge)
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
    }

    /**
     * Each frame advances the main looper's clock by 16 ms and runs what falls due; the 2 ms real
     * sleep lets other threads post back in between.
     */
    private fun idle(frames: Int) = repeat(frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(2)
    }
}
