package com.dalveren.livechat.addon.chat.react

import android.content.Intent
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.reactinit.ReactInitTask
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The live chat's React module, as the start registers it, on the SDK that the main screen's start sets up (LiveChatSdkInitTask). */
@RunWith(RobolectricTestRunner::class)
class LiveChatSDKModuleTest {
    /** A React page's call of the module the start registered, answered as JSON. */
    private val react get() = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!

    private fun answer(method: String, arg: String?): JsonObject {
        val call = react.catalystInstance.callNativeMethod("GACSLiveChat", method, arg)
        assertTrue("$method settles", call.await(10_000))
        return JsonParser.parseString(call.value as String).asJsonObject
    }

    @Before
    fun setUp() {
        // What MainActivity.onCreate runs: the main screen's part of the init plan, the live chat SDK among it.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
    }

    @After
    fun tearDown() = LoginStateRegistry.clearLoginState("test")

    /** One test: the React context is made once, on the first test's Application, as in a process of its own. */
    @Test
    fun theTokenIsTheSignedInDriversSessionFeedbackOpensItsPageAndBadParametersAreAnsweredWithAnError() {
        LoginStateRegistry.clearLoginState("test")
        assertEquals(-1, answer("liveChatGetToken", null).get("error").asInt)

        assertTrue(runBlocking { LoginServiceHelper.performLogin() }.isSuccess)
        val session = LoginStateRegistry.currentLoginData()
        val signedIn = answer("liveChatGetToken", null)
        assertEquals(0, signedIn.get("error").asInt)
        assertEquals(session.token, signedIn.getAsJsonObject("response").get("token").asString)

        val opened = answer("liveChatFeedbackShow", """{"isOpen":true,"url":"https://help.example/feedback"}""")
        assertEquals(0, opened.get("error").asInt)
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://help.example/feedback", page.dataString)

        assertEquals(1, answer("liveChatFeedbackShow", "not json").get("error").asInt)
    }
}
