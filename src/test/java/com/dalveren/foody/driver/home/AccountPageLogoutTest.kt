package com.dalveren.foody.driver.home

import android.webkit.WebView
import app.login.LoginServiceHelper
import app.reactinit.ReactInitTask
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sign-out of an account page that the main screen opened: the main screen's listener ends the session, the
 *  page closes and the React landing page is sent "logout". */
@RunWith(RobolectricTestRunner::class)
class AccountPageLogoutTest {
    @get:Rule
    val session = Session()

    @Test
    fun theAccountPagesLogoutSignsTheDriverOut() {
        val page = PasswordPromptTest.openPasswordPage(session)
        val landing = mutableListOf<String>()
        ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
            .addJSEventListener("logout") { landing += "logout" }

        // What the page's script does: JSBridge.postMessage(message).
        val message = JsonObject().apply { addProperty("module", "logout"); addProperty("callbackId", "logout"); add("data", JsonObject()) }
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())

        assertTrue(Screens.settle(10_000) { !LoginServiceHelper.isLoggedIn() && landing.isNotEmpty() })
        assertTrue(page.isFinishing)
    }
}
