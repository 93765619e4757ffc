/*
 * Opens the account web page through ToBAccountManager and calls its JSBridge modules as the
 * page's script would, checking each answer the bridge writes back into the WebView. The Session
 * rule signs a driver in. Before each test the remote config turns WhatsApp sign-in on and is
 * refreshed, then the account page's start intent is awaited and launched. ask posts a message
 * with a numbered callback id, and awaitMessage polls the WebView's last evaluated script until it
 * names that id, so each call waits for its own answer.
 */
package com.dalveren.tob.acc

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.webkit.CookieManager
import android.webkit.WebView
import app.abtest2.AbTestManager
import app.webcookie.ApiDomain
import app.webcookie.CookieSession
import com.dalveren.foody.driver.deeplink.BringFrontActivity
import com.dalveren.foody.driver.home.CheckInRun
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.th.R
import com.dalveren.tob.acc.utils.CommonConst
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import navigation.NavigationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLog
import server.routes.ConfigRoutes
import java.time.Duration

/** The account pages' own bridges, called as the account page the app opens calls them through its JSBridge. */
@RunWith(RobolectricTestRunner::class)
class ToBBridgesTest {
    /**
     * Signs a driver in for each test; its uid is what the getSession and biometric modules are
     * checked against.
     */
    @get:Rule
    val session = Session()
    /**
     * Set in accountPageOpen; page reads the activity from it each time, so it keeps following the
     * same page after newIntent.
     */
    private lateinit var controller: ActivityController<ToBWebActivity>
    private val page get() = controller.get()
    /**
     * Counts every ask in a test, so each callback id is distinct, e.g. getAppInfo-1 then
     * getAccountInfo-2.
     */
    private var calls = 0

    @Before
    fun accountPageOpen() {
        // The remote config switches WhatsApp sign-in on before the account SDK starts with it.
        ConfigRoutes.setAppConfig(2, JsonObject().apply { addProperty("enable_whatsapp_login", true) })
        // Pulls the config just set on the test server, so the account SDK starts with the flag
        // already on.
        CheckInRun.refreshConfig()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToBAccountManager.openAccountPage(host, false)
        // awaitStarted waits for the intent that openAccountPage started; launching that exact
        // intent keeps its extras.
        controller = Robolectric.buildActivity(ToBWebActivity::class.java, awaitStarted(ToBWebActivity::class.java)).setup()
    }

    @Test
    fun `the page learns the app, the device and the account, whose web session the API client takes up and the page's logout ends`() {
        // The app and device facts the app gave the account SDK as it started.
        val given = ToBAccountManager.getConfig()
        val deviceId = given.configData.appInfo.deviceId
        assertTrue(deviceId.isNotEmpty())
        // The device is online, and the config says so.
        assertTrue(given.connectionMonitor.isConnected())
        val app = ask("getAppInfo").getAsJsonObject("data")
        assertEquals(deviceId, app.get("deviceId").asString)
        assertEquals(CommonConst.APP_ID_DRIVER, app.get("appId").asString)

        val account = ask("getAccountInfo").getAsJsonObject("data")
        assertFalse(given.partnerId.isNullOrEmpty())
        assertEquals(given.partnerId, account.get("partnerId").asString)
        assertEquals(deviceId, account.get("deviceId").asString)
        assertEquals(android.os.Build.MODEL, ask("getDeviceInfo").getAsJsonObject("deviceinfo_LF").get("model").asString)
        assertEquals("", ask("getTongdunBlackbox").getAsJsonObject("data").get("blackbox").asString)

        // Signed in once the account service's page has set its session cookie.
        assertFalse(ask("getAccountStatus").getAsJsonObject("data").get("isLoggedIn").asBoolean)
        // Login status follows this cookie on the API domain; setting it turns isLoggedIn from
        // false to true.
        CookieManager.getInstance().setCookie("https://${ApiDomain.domainName}", "shopee_tob_token=tob-1")
        assertTrue(ask("getAccountStatus").getAsJsonObject("data").get("isLoggedIn").asBoolean)

        // The API client holds the device's cookies from the SDK's start, and the page's session once the page asks the account API.
        ask("disableBiometric", JsonObject().apply { addProperty("userId", session.uid) })
        assertEquals(deviceId, apiCookies()["SPC_DID"])
        assertEquals("tob-1", apiCookies()["shopee_tob_token"])

        // logout answers error 0, the stored token becomes "-" and the page closes.
        assertEquals(0, ask("logout").get("error").asInt)
        assertEquals("-", apiCookies()["shopee_tob_token"])
        assertTrue(page.isFinishing)
    }

    /**
     * Maps cookie names to values from the API client's store; where a name repeats, its last
     * value is kept.
     */
    private fun apiCookies() = CookieSession.cookieManager.cookieStore.cookies.associate { it.name to it.value }

    @Test
    fun `configurePage turns rotation on and off, trackBIEvent hands the event to the app's log, popWebView closes the page with its data`() {
        // enableRotation 1 gives SCREEN_ORIENTATION_USER and 0 gives SCREEN_ORIENTATION_PORTRAIT.
        ask("configurePage", JsonObject().apply { add("config", JsonObject().apply { addProperty("enableRotation", 1) }) })
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, page.requestedOrientation)
        ask("configurePage", JsonObject().apply { add("config", JsonObject().apply { addProperty("enableRotation", 0) }) })
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)

        assertEquals(0, ask("trackBIEvent", JsonObject().apply { addProperty("event", "account_page_view") }).get("error").asInt)
        // The event is written to the Android log under tag BI, which ShadowLog captures.
        assertTrue(ShadowLog.getLogsForTag("BI").any { it.msg.contains("account_page_view") })
        // A call with no data answers error 1.
        assertEquals(1, ask("trackBIEvent", null).get("error").asInt)

        // The data string comes back unchanged as the activity's OK result under
        // NavigationService.EXTRA_RESULT.
        ask("popWebView", JsonObject().apply { addProperty("data", """{"step":"done"}""") })
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("""{"step":"done"}""", shadowOf(page).resultIntent.getStringExtra(NavigationService.EXTRA_RESULT))
    }

    @Test
    fun `a value the page stores is read back, and an experiment answers the group the A-B service gave`() {
        val stored = ask("setDataToLocalStorage", JsonObject().apply { addProperty("key", "last_login_type"); addProperty("value", "otp") })
        assertEquals(0, stored.get("error").asInt)
        assertEquals("otp", ask("getDataFromLocalStorage", JsonObject().apply { addProperty("key", "last_login_type") }).get("data").asString)
        // A set with no value answers error 1.
        assertEquals(1, ask("setDataToLocalStorage", JsonObject().apply { addProperty("key", "k") }).get("error").asInt)

        ConfigRoutes.addExperiment("tob_login_exp", listOf("treatment" to "on"))
        // Refreshes the A/B cache on each poll until the new experiment's group shows, for up to
        // 10 seconds.
        Screens.settle(10_000) {
            AbTestManager.refreshCache()
            AbTestManager.getExperimentGroup("tob_login_exp") == "treatment"
        }
        val experiment = ask("getToBABTestExperiment", JsonObject().apply { addProperty("name", "tob_login_exp") })
        val group = experiment.getAsJsonObject("data").getAsJsonObject("group")
        assertEquals(experiment.toString(), "treatment", group.get("group_name").asString)
        assertEquals("on", group.get("parameter").asString)
        // A blank experiment name is rejected with error 1.
        assertEquals(1, ask("getToBABTestExperiment", JsonObject().apply { addProperty("name", " ") }).get("error").asInt)
    }

    @Test
    fun `WhatsApp is found once installed and opens on the channel's chat link, and without it the page hears why`() {
        // Before WhatsApp is installed, the check still answers errorCode 0 and reports it
        // unavailable, while openWhatsapp fails with errorCode 1 and a message naming the package.
        val none = ask("checkWhatsappAvailable")
        assertEquals(none.toString(), 0, none.get("errorCode").asInt)
        assertFalse(none.get("waConsumerAvailable").asBoolean)
        val request = JsonObject().apply { addProperty("openWhatsappType", 1); addProperty("channel", "66812345678") }
        val failed = ask("openWhatsapp", request)
        assertEquals(1, failed.get("errorCode").asInt)
        assertTrue(failed.toString(), failed.get("errorMessage").asString.contains("com.whatsapp"))

        // Installs a package with an activity for https links to wa.me, which is what both calls
        // look for.
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val chat = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
        packages.addActivityIfNotPresent(chat)
        packages.addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataAuthority("wa.me", null)
        })
        assertTrue(ask("checkWhatsappAvailable").get("waConsumerAvailable").asBoolean)

        Screens.clearStarted()
        assertEquals(0, ask("openWhatsapp", request).get("errorCode").asInt)
        // After clearStarted, nextStarted gives the intent this call started: a wa.me link to the
        // channel number, aimed at com.whatsapp.
        val opened = Screens.nextStarted()
        assertNotNull(opened)
        assertEquals("https://wa.me/66812345678", opened!!.dataString)
        assertEquals("com.whatsapp", opened.`package`)
    }

    @Test
    fun `the app's own modules answer the account page, which learns whether biometric sign-in can be and is set up`() {
        assertEquals(session.uid, ask("getSession").getAsJsonObject("data").get("userId").asLong)
        // orEmpty turns a missing ANDROID_ID into an empty expected value.
        val androidId = Settings.Secure.getString(page.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        assertEquals(androidId, ask("getDeviceIdentity").get("deviceID").asString)

        val fingerprint = JsonObject().apply { addProperty("type", 0) }
        // The shadow of the page's BiometricManager decides what canAuthenticate reports.
        val biometrics: ShadowBiometricManager = Shadow.extract(page.getSystemService(BiometricManager::class.java))
        biometrics.setCanAuthenticate(false)
        assertNotEquals(0, ask("getBiometricStatus", fingerprint).get("status").asInt)
        // Status 0 needs both the fingerprint feature and a strong authenticator that can
        // authenticate.
        shadowOf(page.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        biometrics.setCanAuthenticate(true)
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val status = ask("getBiometricStatus", fingerprint)
        assertEquals(status.toString(), 0, status.get("status").asInt)
        // Without the type field the call answers errorCode 1.
        assertEquals(1, ask("getBiometricStatus").get("errorCode").asInt)

        // No key is kept on this device, and the driver never put the set-up off.
        val enabled = ask("isEnableBiometric", JsonObject().apply {
            addProperty("userId", session.uid); addProperty("type", 0); addProperty("isEnableFromServer", true); addProperty("cooldown", 60_000)
        })
        assertEquals(enabled.toString(), 0, enabled.get("errorCode").asInt)
        assertFalse(enabled.get("isEnable").asBoolean)
        assertFalse(enabled.get("isCooldown").asBoolean)
        // A request without userId answers errorCode 1.
        assertEquals(1, ask("isEnableBiometric", fingerprint).get("errorCode").asInt)
    }

    @Test
    fun `a universal link the page follows is not loaded in it but handed to the app that opens web links`() {
        val web = page.findViewById<WebView>(R.id.web_view)
        val client = shadowOf(web).webViewClient
        val link = "https://driver.examplemart.example/universal-link?url=" + Uri.encode("foody://foody.driver/n/driver/home")
        // An ordinary web address is loaded in the page, so shouldOverrideUrlLoading returns
        // false.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://help.app.example/portal"))
        // With no app for web links the link is still kept from the page.
        Screens.clearStarted()
        assertTrue(client.shouldOverrideUrlLoading(web, link))
        // Drains every intent started on the application; the list must be empty, so no app was
        // opened for the link.
        assertEquals(emptyList<String>(), generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { it.dataString }.toList())

        // A browser that takes any https link; the universal link is then started at it unchanged.
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply { packageName = browser.packageName })
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        assertTrue(client.shouldOverrideUrlLoading(web, link))
        val opened = Screens.nextStarted()!!
        assertEquals(link, opened.dataString)
        assertEquals(browser.packageName, opened.`package`)
    }

    @Test
    fun `with WhatsApp sign-in on, a sign-in link the system hands the app reaches the open account page as an SDK event`() {
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("foodywal://auth?token=wal-9")).addCategory(Intent.CATEGORY_BROWSABLE)
        // single() fails unless exactly one of the app's activities answers the foodywal link.
        val entry = app.packageManager.queryIntentActivities(link, 0).single().activityInfo.name
        Robolectric.buildActivity(BringFrontActivity::class.java, link.setClassName(app, entry)).setup()

        // The link's screen hands the token to the account page on top, as a new intent.
        controller.newIntent(awaitStarted(ToBWebActivity::class.java))
        val event = awaitMessage("toBSdkEventCallback")
        assertEquals("event", event.get("type").asString)
        val scene = event.getAsJsonObject("data").getAsJsonObject("data")
        assertEquals("wal_token", scene.get("scene").asString)
        assertEquals("wal-9", scene.getAsJsonObject("data").get("token").asString)
    }

    /** What the page's script does: JSBridge.postMessage(message); the answer is the one its JSBridge.onMessage gets. */
    private fun ask(module: String, data: JsonObject? = JsonObject()): JsonObject {
        // The module name plus the counter makes the id; awaitMessage looks for it in quotes,
        // which ties the answer to this call.
        val callbackId = "${module}-${++calls}"
        val message = JsonObject().apply {
            addProperty("module", module)
            addProperty("callbackId", callbackId)
            // A null data leaves the field out, which modules that need data answer with an error.
            data?.let { add("data", it) }
        }
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("JSBridge")
        // Calls postMessage by reflection on the object the page registered as JSBridge, as the
        // page's script does.
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
        return awaitMessage(callbackId).getAsJsonObject("data")
    }

    /** The latest message the page's JSBridge.onMessage gets, once it is the one [marker] names (a call's id or an event). */
    private fun awaitMessage(marker: String): JsonObject {
        val web = shadowOf(page.findViewById<WebView>(R.id.web_view))
        // Polls up to 1,000 times, advancing the main looper 16 ms and sleeping 2 ms each round,
        // then fails.
        repeat(1000) {
            val script = web.lastEvaluatedJavascript
            if (script != null && script.contains("\"$marker\"")) {
                // The script has the form ...onMessage(<json>); the JSON between that opening
                // parenthesis and the final ) is parsed.
                return JsonParser.parseString(script.substringAfter("onMessage(").removeSuffix(")")).asJsonObject
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(2)
        }
        throw AssertionError("the page got no message $marker")
    }
}
