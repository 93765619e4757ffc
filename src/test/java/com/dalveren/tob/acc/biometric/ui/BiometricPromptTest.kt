package com.dalveren.tob.acc.biometric.ui

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import app.auth.KeyStorage
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.th.StartApp
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import server.routes.AccountRoutes
import java.time.Duration

/**
 * Biometric enrolment and sign-in as the account page asks for them through its bridge, with the biometric
 * prompt and key store that Robolectric gives: the prompt is there, the Android key store is not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class)
class BiometricPromptTest {
    /** The login state outlives a test in this process: each test ends signed out, as the next one starts. */
    @After
    fun signOut() {
        LoginStateRegistry.clearLoginState("test")
    }

    private var uid = 0L
    private lateinit var page: ToBWebActivity

    @Before
    fun accountPageOpen() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        uid = LoginStateRegistry.currentLoginData().uid
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        page = Robolectric.buildActivity(ToBWebActivity::class.java,
            ToBWebActivity.createUrlIntent(host, ToBAccountManager.getConfig().baseUrl + "/user/account")).setup().get()
    }

    private fun biometrics(enrolled: Boolean) {
        val manager: ShadowBiometricManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
        manager.setCanAuthenticate(enrolled)
        manager.setAuthenticatorType(if (enrolled) BiometricManager.Authenticators.BIOMETRIC_STRONG else 0)
    }

    @Test
    fun `enrolment opens the prompt and, with no key store to wrap a key in, tells the page it could not`() {
        biometrics(enrolled = true)
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0); addProperty("entryPoint", 1) })

        val prompt = awaitStarted(BiometricPromptActivity::class.java)
        assertEquals(1, prompt.getIntExtra("KEY_INPUT_PROMPT_TYPE", 0))
        val screen = Robolectric.buildActivity(BiometricPromptActivity::class.java, prompt).setup().get()

        val answer = awaitAnswer("enable")
        assertEquals(answer, -10001, statusOf(answer))
        assertTrue(screen.isFinishing)
        assertNull(KeyStorage.loadCiphertext(uid))
        assertFalse(AccountRoutes.biometricKeys().containsKey(uid))
    }

    @Test
    fun `biometric sign-in with no key wrapped on this device answers -3 without a prompt`() {
        biometrics(enrolled = true)
        call("getBiometricToken", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0) })

        val prompt = awaitStarted(BiometricPromptActivity::class.java)
        assertEquals(2, prompt.getIntExtra("KEY_INPUT_PROMPT_TYPE", 0))
        Robolectric.buildActivity(BiometricPromptActivity::class.java, prompt).setup()

        val answer = awaitAnswer("token")
        assertEquals(answer, -3, statusOf(answer))
    }

    @Test
    fun `with the device's biometrics unavailable the prompt screen closes at once and the page hears -10000`() {
        biometrics(enrolled = false)
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0) })
        val screen = Robolectric.buildActivity(BiometricPromptActivity::class.java, awaitStarted(BiometricPromptActivity::class.java)).setup().get()

        assertEquals(-10000, statusOf(awaitAnswer("enable")))
        assertTrue(screen.isFinishing)
        assertTrue(generateSequence { shadowOf(screen).nextStartedActivityForResult }.none { it.intent.action == Settings.ACTION_BIOMETRIC_ENROLL })
    }

    @Test
    fun `the page's own mistakes and a later set-up are answered without a prompt`() {
        biometrics(enrolled = true)
        call("enableBiometric", JsonObject().apply { addProperty("userId", 0); addProperty("type", 0) })
        assertEquals(-10000, statusOf(awaitAnswer("enable")))
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid) })
        assertEquals(-10000, statusOf(awaitAnswer("enable")))

        // "Set up later": the time is kept and the page hears success.
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0); addProperty("action", 1) })
        val later = awaitAnswer("enable")
        assertEquals(later, 0, statusOf(later))
        assertTrue(KeyStorage.getSetUpLaterTime(uid) > 0)
        assertTrue(startedScreens().none { it == BiometricPromptActivity::class.java.name })
    }

    /** What the page's script does: JSBridge.postMessage(message). */
    private fun call(module: String, data: JsonObject) {
        val message = JsonObject().apply {
            addProperty("module", module)
            addProperty("callbackId", if (module == "enableBiometric") "enable" else "token")
            add("data", data)
        }
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
    }

    /** The status of an answer; failures come with errorCode 1, success with 0. */
    private fun statusOf(answer: String): Int {
        val failed = Regex("\"errorCode\":(\\d+)").find(answer)!!.groupValues[1] == "1"
        val status = Regex("\"status\":(-?\\d+)").find(answer)!!.groupValues[1].toInt()
        assertEquals(answer, status != 0, failed)
        return status
    }

    /** The answer the page's JSBridge.onMessage gets for its call [callbackId]. */
    private fun awaitAnswer(callbackId: String): String {
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
        val before = web.lastEvaluatedJavascript
        repeat(1000) {
            val script = web.lastEvaluatedJavascript
            if (script != null && script !== before && script.contains("\"$callbackId\"")) return script
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(2)
        }
        throw AssertionError("the page got no answer for $callbackId")
    }

    /** Screens started since, leaving out the splash that a screen created before it in this process starts. */
    private fun startedScreens(): List<String?> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .map { it.component?.className }.filter { it != SplashActivity::class.java.name }.toList()

    private fun awaitStarted(activity: Class<out Activity>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(1000) {
            val next = app.nextStartedActivity
            if (next?.component?.className == activity.name) return next
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
        throw AssertionError("${activity.simpleName} was not started")
    }
}
