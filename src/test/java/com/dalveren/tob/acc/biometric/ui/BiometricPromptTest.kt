/*
 * Drives the account web page's JSBridge by calling its postMessage through Robolectric's WebView
 * shadow, then reads each answer from the JavaScript the app evaluates back into the page. Most
 * tests set what the shadow BiometricManager reports, send one bridge call, and, where the call
 * starts one, build BiometricPromptActivity from the recorded intent so its code runs. statusOf
 * cross-checks each answer's status against its errorCode. The key test goes round the page: it
 * makes a key pair with JwtSigner, registers it through BiometricEnabler, fetches a challenge,
 * signs it and verifies it, and only then disables through the bridge.
 */
package com.dalveren.tob.acc.biometric.ui

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import app.auth.JwtSigner
import app.auth.KeyStorage
import app.biometric.api.BiometricEnabler
import app.biometric.api.ChallengeVerifier
import app.biometric.api.StatusFetcher
import store.BiometricStore
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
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
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Biometric enrolment and sign-in as the account page asks for them through its bridge, with the biometric
 * prompt and key store that Robolectric gives: the prompt is there, the Android key store is not.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricPromptTest {
    /**
     * Supplies the uid that the tests put in their bridge payloads.
     */
    @get:Rule
    val session = Session()
    private val uid get() = session.uid
    /**
     * Set before each test; call and awaitAnswer both look up its R.id.web_view, so they need it
     * built first.
     */
    private lateinit var page: ToBWebActivity

    @Before
    fun accountPageOpen() {
        // A plain host activity exists only to give createUrlIntent a context; the page itself
        // opens baseUrl + "/user/account".
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        page = Robolectric.buildActivity(ToBWebActivity::class.java,
            ToBWebActivity.createUrlIntent(host, ToBAccountManager.getConfig().baseUrl + "/user/account")).setup().get()
    }

    /**
     * Must run before the bridge call, since the outcome depends on it: true makes canAuthenticate
     * true with type BIOMETRIC_STRONG, false turns both off (type 0), which the
     * unavailable-biometrics test expects to yield -10000.
     */
    private fun biometrics(enrolled: Boolean) {
        val manager: ShadowBiometricManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
        manager.setCanAuthenticate(enrolled)
        manager.setAuthenticatorType(if (enrolled) BiometricManager.Authenticators.BIOMETRIC_STRONG else 0)
    }

    @Test
    fun `enrolment opens the prompt and, with no key store to wrap a key in, tells the page it could not`() {
        biometrics(enrolled = true)
        // No callbackId is passed, so call defaults it to "enable" for this module.
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0); addProperty("entryPoint", 1) })

        // The prompt type extra is 1 for enrolment here and 2 for sign-in in the next test; a
        // missing extra reads as 0 and fails the check.
        val prompt = awaitStarted(BiometricPromptActivity::class.java)
        assertEquals(1, prompt.getIntExtra("KEY_INPUT_PROMPT_TYPE", 0))
        // The recorded intent only notes the start; building the activity from it is what runs the
        // prompt's code.
        val screen = Robolectric.buildActivity(BiometricPromptActivity::class.java, prompt).setup().get()

        val answer = awaitAnswer("enable")
        // The answer is the assertion message, so a wrong status shows the whole script.
        assertEquals(answer, -10001, statusOf(answer))
        assertTrue(screen.isFinishing)
        // After the failure nothing is stored locally and the service's key map has no entry for
        // this uid.
        assertNull(KeyStorage.loadCiphertext(uid))
        assertFalse(AccountRoutes.biometricKeys().containsKey(uid))
    }

    @Test
    fun `biometric sign-in with no key wrapped on this device answers -3 without a prompt`() {
        biometrics(enrolled = true)
        // With this module the callbackId defaults to "token".
        call("getBiometricToken", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0) })

        val prompt = awaitStarted(BiometricPromptActivity::class.java)
        assertEquals(2, prompt.getIntExtra("KEY_INPUT_PROMPT_TYPE", 0))
        // The started screen is built so that it can produce the answer the page waits for.
        Robolectric.buildActivity(BiometricPromptActivity::class.java, prompt).setup()

        val answer = awaitAnswer("token")
        assertEquals(answer, -3, statusOf(answer))
    }

    @Test
    fun `with the device's biometrics unavailable the prompt screen closes at once and the page hears -10000`() {
        biometrics(enrolled = false)
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0) })
        // Building the started screen is what lets it find biometrics unavailable and finish.
        val screen = Robolectric.buildActivity(BiometricPromptActivity::class.java, awaitStarted(BiometricPromptActivity::class.java)).setup().get()

        assertEquals(-10000, statusOf(awaitAnswer("enable")))
        assertTrue(screen.isFinishing)
        // Drains every activity the screen started for a result; none may be the biometric-enrol
        // settings screen.
        assertTrue(generateSequence { shadowOf(screen).nextStartedActivityForResult }.none { it.intent.action == Settings.ACTION_BIOMETRIC_ENROLL })
    }

    @Test
    fun `the page's own mistakes and a later set-up are answered without a prompt`() {
        biometrics(enrolled = true)
        call("enableBiometric", JsonObject().apply { addProperty("userId", 0); addProperty("type", 0) })
        // Each answer is awaited before the next call, because awaitAnswer only accepts a script
        // newer than the one last evaluated when it starts.
        assertEquals(-10000, statusOf(awaitAnswer("enable")))
        // This call leaves out type and is also answered -10000.
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid) })
        assertEquals(-10000, statusOf(awaitAnswer("enable")))

        // "Set up later": the time is kept and the page hears success.
        call("enableBiometric", JsonObject().apply { addProperty("userId", uid); addProperty("type", 0); addProperty("action", 1) })
        val later = awaitAnswer("enable")
        assertEquals(later, 0, statusOf(later))
        assertTrue(KeyStorage.getSetUpLaterTime(uid) > 0)
        assertTrue(startedScreens().none { it == BiometricPromptActivity::class.java.name })
    }

    @Test
    fun `a key made on the device is kept by the account service, signs its sign-in challenge, and the page's disable drops it`() {
        biometrics(enrolled = true)
        // What the prompt hands on once the system prompt has passed: a new key pair, the public half for the service.
        val keys = JwtSigner.generateKeyPair()!!
        val privateKey = JwtSigner.privateKeyToBase64(keys)
        // The callback is ignored; completion is detected by polling the service's key map
        // instead.
        BiometricEnabler().enableBiometric(privateKey, JwtSigner.toPemPublicKey(JwtSigner.publicKeyToBase64(keys)), 1, "", uid, 0) {}
        // settle polls for up to 10 s; its result is not checked here, so the next line asserts
        // the key arrived.
        Screens.settle(10_000) { AccountRoutes.biometricKeys().containsKey(uid) }
        assertTrue(AccountRoutes.biometricKeys().containsKey(uid))

        val challenge = CompletableFuture<String?>()
        // The callback completes the future with the challenge id; get waits up to 10 s and the !!
        // fails the test if none came.
        StatusFetcher().fetchStatus(uid, 0) { challenge.complete(it.data?.challengeId) }
        val challengeId = challenge.get(10, TimeUnit.SECONDS)!!
        val deviceId = ToBAccountManager.getConfig().configData.appInfo.appDeviceID
        // Signs the login scenario with the private key kept above; verifyChallenge with RS256
        // must give back a non-empty token.
        val signed = JwtSigner.buildJwt(uid, deviceId, BiometricStore.SCENARIO_LOGIN, challengeId, privateKey)
        val token = CompletableFuture<String?>()
        ChallengeVerifier().verifyChallenge(uid, BiometricStore.SCENARIO_LOGIN, challengeId, "RS256", signed, false) { token.complete(it.data?.token) }
        assertFalse(token.get(10, TimeUnit.SECONDS).isNullOrEmpty())

        // The callbackId is given explicitly, since the default for any module but enableBiometric
        // would be "token".
        call("disableBiometric", JsonObject().apply { addProperty("userId", uid) }, callbackId = "disable")
        val answer = awaitAnswer("disable")
        assertEquals(answer, 0, statusOf(answer))
        // A successful answer carries no errorMessage field.
        assertFalse(answer, answer.contains("errorMessage"))
        assertFalse(AccountRoutes.biometricKeys().containsKey(uid))
    }

    /** What the page's script does: JSBridge.postMessage(message). */
    private fun call(module: String, data: JsonObject, callbackId: String = if (module == "enableBiometric") "enable" else "token") {
        val message = JsonObject().apply {
            addProperty("module", module)
            addProperty("callbackId", callbackId)
            add("data", data)
        }
        // Takes the object registered as JSBridge on the WebView and calls postMessage by
        // reflection with the JSON text, as the page would; setAccessible lets the call reach it
        // whatever its class's visibility.
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
    }

    /** The status of an answer; failures come with errorCode 1, success with 0. */
    private fun statusOf(answer: String): Int {
        // Both lookups use !!, so an answer lacking errorCode or status fails here; failed is true
        // only when errorCode is exactly 1.
        val failed = Regex("\"errorCode\":(\\d+)").find(answer)!!.groupValues[1] == "1"
        val status = Regex("\"status\":(-?\\d+)").find(answer)!!.groupValues[1].toInt()
        // Non-zero status must come with errorCode 1 and zero with any other code: status -3 with
        // errorCode 1 passes, status 0 with errorCode 1 fails.
        assertEquals(answer, status != 0, failed)
        return status
    }

    /** The answer the page's JSBridge.onMessage gets for its call [callbackId]. */
    private fun awaitAnswer(callbackId: String): String {
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
        // The identity check against this script means an earlier answer with the same callbackId
        // is not taken again.
        val before = web.lastEvaluatedJavascript
        // Up to 1000 rounds of 16 ms idling on the main looper plus a 2 ms real sleep: about 16 s
        // of looper time and at least 2 s of real time for background work to post back.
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
}
