/*
 * Exercises the hybrid bridges through the app's real start. Setting up MainActivity runs the plan
 * that registers the file picker factory and the router service. The router then opens
 * /main/hybrid with a help URL on the first configured web host, and the activity it starts is
 * built from that intent. Each call goes through post, which invokes the page's
 * JSBridge.postMessage by reflection with a JSON message carrying the module, a numbered
 * callbackId and optional data. awaitMessage then polls the web view's latest evaluated script
 * until the answer or event with that marker shows up. Every test depends on the page prepared in
 * helpPageOpen.
 */
package com.dalveren.android.hybrid

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.webkit.WebView
import app.login.LoginStateRegistry
import app.config2.GlobalConfig
import appconfig.AppConfigHolder
import com.dalveren.android.filepreview.FoodyFilePreviewActivity
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.react.activity.BaseRealReactActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hybridcore.InterceptorRegistry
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import server.routes.UploadRoutes
import service.ServiceLocator
import java.time.Duration

/** The hybrid pages' bridges, called as a page on the app's host calls them through its JSBridge, the container set up by the main screen's plan. */
@RunWith(RobolectricTestRunner::class)
class HybridBridgesTest {
    /**
     * Supplies the signed-in driver whose uid getSession must report.
     */
    @get:Rule
    val session = Session()
    private lateinit var controller: ActivityController<HybridActivity>
    /**
     * A getter, so page always reads the activity of the controller assigned in helpPageOpen.
     */
    private val page get() = controller.get()
    /**
     * Makes each callbackId unique, such as webStorage-1 and then webStorage-2, so an old answer
     * is never taken for a new call.
     */
    private var calls = 0

    @Before
    fun helpPageOpen() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The settle result is not checked here. If the router never registers, the !! below fails
        // instead.
        Screens.settle(10_000) { InterceptorRegistry.filePickerFactory() != null && ServiceLocator.get(IRouterService::class.java) != null }
        // Started activities from the main screen are cleared, so the next one read below is the
        // one the router starts.
        Screens.clearStarted()
        val host = AppConfigHolder.getConfig().getWebPackages().first()
        assertTrue(ServiceLocator.get(IRouterService::class.java)!!.build("/main/hybrid").putString("url", "https://$host/help").build())
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<HybridActivity>, opened)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controller.setup()
    }

    @Test
    fun `the page keeps values and learns the app, the signed-in driver, the device and a live chat token`() {
        // A set answers error 0 and a get returns the stored value. After remove, a get answers
        // with no data field.
        assertEquals(0, ask("webStorage", JsonObject().apply { addProperty("action", "set"); addProperty("key", "draft"); addProperty("value", "v1") }).get("error").asInt)
        assertEquals("v1", ask("webStorage", JsonObject().apply { addProperty("action", "get"); addProperty("key", "draft") }).get("data").asString)
        ask("webStorage", JsonObject().apply { addProperty("action", "remove"); addProperty("key", "draft") })
        assertFalse(ask("webStorage", JsonObject().apply { addProperty("action", "get"); addProperty("key", "draft") }).has("data"))

        assertEquals(session.uid, ask("getSession").getAsJsonObject("data").get("userId").asLong)
        val app = ask("getAppInfo").getAsJsonObject("data")
        assertEquals("android", app.get("platform").asString)
        assertEquals(page.packageManager.getPackageInfo(page.packageName, 0).versionName, app.get("appVersion").asString)
        // A missing ANDROID_ID is compared as an empty string.
        val androidId = Settings.Secure.getString(page.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        assertEquals(androidId, ask("getDeviceIdentity").get("deviceID").asString)
        assertFalse(ask("getSecurityInfo").getAsJsonObject("data").get("rooted").asBoolean)

        val token = ask("liveChatGetToken")
        assertEquals(token.toString(), 0, token.get("error").asInt)
        // The chat token must be the current login's token.
        assertEquals(LoginStateRegistry.currentLoginData().token, token.getAsJsonObject("response").get("token").asString)
    }

    @Test
    fun `the page's actions reach the system, its title bar and the app's log`() {
        ask("setClipboardText", JsonObject().apply { addProperty("text", "ORD-42") })
        val clipboard = page.getSystemService(ClipboardManager::class.java)
        assertEquals("ORD-42", clipboard.primaryClip!!.getItemAt(0).text.toString())

        ask("share", JsonObject().apply { addProperty("text", "my referral") })
        var share: Intent? = null
        // The share intent may arrive later. This polls the started activities until one with
        // ACTION_CHOOSER appears, then reads the text from the intent it wraps.
        Screens.settle(5_000) { share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }; share != null }
        @Suppress("DEPRECATION")
        assertEquals("my referral", share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // With empty data, callPhone answers error 1.
        assertEquals(1, ask("callPhone").get("error").asInt)

        UploadRoutes.files()["statement.pdf"] = "%PDF-1.4 statement".toByteArray()
        // The file is served by the local server under the configured mock base URL.
        val preview = ask("previewFile", JsonObject().apply { addProperty("url", GlobalConfig.getUrlMock() + "files/statement.pdf"); addProperty("fileName", "statement.pdf") })
        assertTrue(preview.toString(), preview.get("success").asBoolean)
        Session.awaitStarted(FoodyFilePreviewActivity::class.java)

        ask("showToast", JsonObject().apply { addProperty("message", "Saved") })
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())

        ask("configurePage", JsonObject().apply { add("config", JsonObject().apply { add("navbar", JsonObject().apply { addProperty("title", "Payouts") }) }) })
        assertEquals("Payouts", page.mTitleBar!!.toolbar!!.title)

        ask("trackBIEvent", JsonObject().apply { addProperty("event", "help_view") })
        // The event must show up in the log under the tag WebTracking.
        assertTrue(ShadowLog.getLogsForTag("WebTracking").any { it.msg.contains("help_view") })
    }

    @Test
    fun `the page asks for the location once allowed, learns the network, and opens the camera, an image, an order and the vibrator`() {
        // Before the permission is granted, the check reports false and getLocation answers error
        // 1.
        assertFalse(ask("checkPermission", JsonObject().apply { addProperty("permission", Manifest.permission.ACCESS_FINE_LOCATION) }).getAsJsonObject("data").get("granted").asBoolean)
        assertEquals(1, ask("getLocation").get("error").asInt)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(ask("checkPermission", JsonObject().apply { addProperty("permission", Manifest.permission.ACCESS_FINE_LOCATION) }).getAsJsonObject("data").get("granted").asBoolean)
        val locations = shadowOf(page.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A last known GPS fix at 13.75, 100.5, stamped with the current time, which getLocation
        // must return.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 13.75; longitude = 100.5; time = System.currentTimeMillis()
        })
        val here = ask("getLocation").getAsJsonObject("data")
        assertEquals(13.75, here.get("latitude").asDouble, 1e-9)
        assertEquals(100.5, here.get("longitude").asDouble, 1e-9)

        val connectivity = page.getSystemService(ConnectivityManager::class.java)
        // Marks the active network as Wi-Fi, which the bridge must report as "wifi".
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        assertEquals("wifi", ask("getNetworkType").getAsJsonObject("data").get("networkType").asString)

        ask("openCamera")
        // The sequence drains the started-for-result activities until none are left and looks for
        // the camera capture intent among them.
        assertTrue(generateSequence { shadowOf(page).nextStartedActivityForResult }.any { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE })
        ask("previewImage", JsonObject().apply { addProperty("url", "https://img.example/receipt.jpg") })
        // first throws if no ACTION_VIEW intent was started.
        val image = generateSequence { shadowOf(page).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("https://img.example/receipt.jpg", image.dataString)
        assertEquals("image/*", image.type)

        ask("openOrder", JsonObject().apply { addProperty("orderId", 4242) })
        val order = Session.awaitStarted(BusinessReactActivity::class.java)
        // The order screen's module name must end in /ORDER_ONGOING, and its params JSON must
        // carry orderId 4242.
        assertTrue(order.getStringExtra(BaseRealReactActivity.EXTRA_MODULE_NAME)!!.endsWith("/ORDER_ONGOING"))
        assertEquals(4242, JsonParser.parseString(order.getStringExtra(BaseRealReactActivity.EXTRA_PARAMS)).asJsonObject.get("orderId").asInt)

        // The duration is sent as the string "120", and the vibrator must receive 120 ms.
        ask("vibrate", JsonObject().apply { addProperty("duration", "120") })
        assertEquals(120L, shadowOf(page.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(0, ask("hideKeyboard").get("error").asInt)
        // No outside SDK is bundled for pages to call.
        assertEquals(1, ask("callExternalSdk", JsonObject().apply { addProperty("sdk", "kyc") }).get("error").asInt)
    }

    @Test
    fun `the page hears when it is hidden and shown again, asks for a popup, and its back closes it`() {
        // Pausing must send the page a viewDidDisappear event, and resuming must send
        // viewWillReappear.
        controller.pause()
        assertEquals("event", awaitMessage("viewDidDisappear").get("type").asString)
        controller.resume()
        assertEquals("event", awaitMessage("viewWillReappear").get("type").asString)

        // post is used instead of ask, because the answer comes only after a button is clicked.
        val popup = post("showPopup", JsonObject().apply {
            add("popUp", JsonObject().apply { addProperty("message", "Leave this page?"); addProperty("okText", "Leave"); addProperty("cancelText", "Stay") })
        })
        // The main screen may show dialogs of its own: the popup is the one with the page's message.
        var dialog: android.app.Dialog? = null
        assertTrue(Screens.settle(5_000) {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && Screens.findText(it.window!!.decorView, "Leave this page?") != null }
            dialog != null
        })
        // Clicking the cancel text must answer buttonClicked 1.
        Screens.findText(dialog!!.window!!.decorView, "Stay")!!.performClick()
        assertEquals(1, answerTo(popup).get("buttonClicked").asInt)

        // didTapBack is sent with no data field, and the page must then finish.
        post("didTapBack", null)
        assertTrue(Screens.settle { page.isFinishing })
    }

    /** What the page's script does: JSBridge.postMessage(message); returns the call's id. */
    private fun post(module: String, data: JsonObject?): String {
        // The module name plus the running count, for example showPopup-12.
        val callbackId = "$module-${++calls}"
        val message = JsonObject().apply {
            addProperty("module", module)
            addProperty("callbackId", callbackId)
            data?.let { add("data", it) }
        }
        // The shadow returns the registered interface as a plain object, so postMessage is looked
        // up and made accessible by reflection.
        val bridge = shadowOf(page.mWebView as WebView).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
        return callbackId
    }

    /** The latest message the page's JSBridge.onMessage gets, once it is the one [marker] names (a call's id or an event). */
    private fun awaitMessage(marker: String): JsonObject {
        // Up to 1000 rounds. Each one advances the main looper's clock by 16 ms and sleeps 2 ms,
        // about 16 seconds of looper time in all.
        repeat(1000) {
            val script = shadowOf(page.mWebView!!).lastEvaluatedJavascript
            // The marker is matched with its quotes, so webStorage-1 does not match inside
            // webStorage-11. Only the latest script is checked, so a message replaced before this
            // poll is missed.
            if (script != null && script.contains("\"$marker\"")) {
                // Expects the script to take the form …onMessage(<json>): it keeps the text after
                // the first "onMessage(" and drops one trailing ")".
                return JsonParser.parseString(script.substringAfter("onMessage(").removeSuffix(")")).asJsonObject
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(2)
        }
        throw AssertionError("the page got no message $marker")
    }

    /**
     * Answers carry their result under data.
     */
    private fun answerTo(callbackId: String): JsonObject = awaitMessage(callbackId).getAsJsonObject("data")

    /**
     * The default empty object means every message has a data field unless null is passed, as
     * didTapBack does.
     */
    private fun ask(module: String, data: JsonObject? = JsonObject()) = answerTo(post(module, data))
}
