package com.dalveren.livechat.addon.chat.react

import android.content.Intent
import app.foreground.AppContextHolder
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import livechat.bridge.LiveChatBridgeImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The live chat's React module on the SDK that the main screen's start sets up (LiveChatSdkInitTask). */
@RunWith(RobolectricTestRunner::class)
class LiveChatSDKModuleTest {
    private class Answer : Promise {
        var value: Any? = null
        override fun resolve(value: Any?) { this.value = value }
        override fun reject(code: String, message: String) { value = "$code $message" }
        override fun reject(code: String, throwable: Throwable) { value = "$code $throwable" }
        override fun reject(throwable: Throwable) { value = throwable.toString() }
        fun json(): JsonObject = JsonParser.parseString(value as String).asJsonObject
    }

    private lateinit var module: LiveChatSDKModule

    @Before
    fun setUp() {
        // What MainActivity.onCreate runs: the main screen's part of the init plan, the live chat SDK among it.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        val context = AppContextHolder.getAppContext()
        module = LiveChatSDKModule(ReactApplicationContext(context), LiveChatBridgeImpl(context))
    }

    @After
    fun tearDown() = LoginStateRegistry.clearLoginState("test")

    @Test
    fun theTokenIsTheSignedInDriversSessionAndRefusedWhenSignedOut() {
        LoginStateRegistry.clearLoginState("test")
        val signedOut = Answer().also { module.liveChatGetToken(null, it) }
        assertEquals(-1, signedOut.json().get("error").asInt)

        assertTrue(runBlocking { LoginServiceHelper.performLogin() }.isSuccess)
        val session = LoginStateRegistry.currentLoginData()
        val signedIn = Answer().also { module.liveChatGetToken(null, it) }.json()
        assertEquals(0, signedIn.get("error").asInt)
        assertEquals(session.token, signedIn.getAsJsonObject("response").get("token").asString)
    }

    @Test
    fun feedbackOpensItsPageAndBadParametersAreAnsweredWithAnError() {
        val opened = Answer().also { module.liveChatFeedbackShow("""{"isOpen":true,"url":"https://help.example/feedback"}""", it) }
        assertEquals(0, opened.json().get("error").asInt)
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://help.example/feedback", page.dataString)

        val bad = Answer().also { module.liveChatFeedbackShow("not json", it) }
        assertEquals(1, bad.json().get("error").asInt)
    }
}
