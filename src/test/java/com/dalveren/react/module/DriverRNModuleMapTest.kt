/*
 * Calls the app's native modules by name through the CatalystInstance of the main React runtime
 * and checks their answers and side effects: app state and headers, the device fingerprint, drawer
 * events on the EventBus, the stored check-in status, an image upload readable back from the file
 * server, and tracker events that reach the tracking server. Most calls go through answer, which
 * turns a timeout or a rejection into a failed assertion. Tests whose effects happen later also
 * idle the main looper or force the tracker to send, then poll.
 */
package com.dalveren.react.module

import android.os.Looper
import android.util.Base64
import app.driver.status.AccountRepository
import app.eventbus.EventBus
import app.reactinit.ReactInitTask
import com.dalveren.foody.driver.react.module.DrawerSideBarModule
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.shopeetracker.ShopeeTracker
import com.facebook.react.bridge.CatalystInstance
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.routes.TrackingRoutes
import java.time.Duration

/** The app's native modules as React pages call them: by name, through the React host that the start set up. */
@RunWith(RobolectricTestRunner::class)
class DriverRNModuleMapTest {
    /**
     * Looked up on every use, so each call goes to the React context that is current at that
     * moment.
     */
    private val js: CatalystInstance
        get() = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance

    /**
     * Waits up to 10 s for the call to settle; a rejected call fails with its message and its
     * error as the cause, otherwise the resolved value is returned, null included.
     */
    private fun answer(module: String, method: String, vararg args: Any?): Any? {
        val call = js.callNativeMethod(module, method, *args)
        assertTrue("$module.$method settles", call.await(10_000))
        if (call.isRejected) throw AssertionError("$module.$method rejected: ${call.errorMessage}", call.error)
        return call.value
    }

    @Test
    fun appStateRequestHeadersAndSafeAreaAreAnsweredToJs() {
        // No screen is in front in this test, so the module reports background.
        assertEquals("""{"result":"background"}""", answer("CommonInfo", "getCurrentAppState"))
        // The time comes back as a string of milliseconds and must be within a minute of the
        // test's clock.
        val now = (answer("CommonInfo", "currentTimeMillis") as String).toLong()
        assertTrue(Math.abs(System.currentTimeMillis() - now) < 60_000)

        val first = JsonParser.parseString(answer("CommonInfo", "getHttpCommonHeader") as String).asJsonObject
        val second = JsonParser.parseString(answer("CommonInfo", "getHttpCommonHeader") as String).asJsonObject
        assertTrue(first.has("X-SF-Trace-ID"))
        // Each call gets a new request id, while the trace id is only checked for presence.
        assertNotEquals(first.get("X-SF-Request-ID"), second.get("X-SF-Request-ID"))

        assertEquals(
            setOf("safeAreaInsetsTop", "safeAreaInsetsLeft", "safeAreaInsetsBottom", "safeAreaInsetsRight"),
            js.getConstants("SafeArea")!!.keys,
        )
        // Only the answer's type is checked, not whether prefetch is on.
        assertTrue(answer("Prefetch", "isEnable") is Boolean)
    }

    @Test
    fun spsAnswersJsTheDevicesFingerprint() {
        val answered = JsonParser.parseString(answer("Sps", "getSpsFp") as String).asJsonObject
        assertEquals(0, answered.get("error").asInt)
        assertEquals(device.DeviceFingerprint.getFingerprint(), answered.get("data").asString)
    }

    @Test
    fun jsOpensAndClosesTheDrawerAndTheAutoAcceptFlagIsKept() {
        @Suppress("DEPRECATION", "DEPRECATION_ERROR")
        val events = EventBus.getEventChannel().openSubscription()
        // Tries up to 300 rounds, each advancing the main looper 16 ms and sleeping 5 ms, and
        // returns the key and data of the first event received.
        fun next(): Pair<String, Any> {
            for (i in 0 until 300) {
                events.tryReceive().getOrNull()?.let { return it.key to it.data }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                Thread.sleep(5)
            }
            throw AssertionError("no drawer event")
        }
        answer("DrawerSideBar", "openDrawerSideBar")
        assertEquals(DrawerSideBarModule.K_DRAWER_EVENT to true, next())
        answer("DrawerSideBar", "closeDrawerSideBar")
        assertEquals(DrawerSideBarModule.K_DRAWER_EVENT to false, next())
        // Cancelled once both events are read, which ends the subscription.
        events.cancel()

        answer("DrawerSideBar", "notifyAutoAcceptDisplayed", false)
        // Lets main-looper work from the call run before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(false, DrawerSideBarModule.autoAcceptDisplayed.value)
    }

    @Test
    fun checkInStatusFromJsIsKeptAndACheckInWithNoPageAnswersFalse() {
        answer("CheckIn", "updateCheckInStatus", true)
        assertEquals(true, AccountRepository.statusStore().workingStatus().get())
        answer("CheckIn", "updateCheckInStatus", false)
        assertEquals(false, AccountRepository.statusStore().workingStatus().get())

        assertEquals(true, answer("CheckIn", "isSlcSupport"))
        // No React page is on screen, so no page can take the check-in over.
        val checkIn = js.callNativeMethod("CheckIn", "checkIn")
        for (i in 0 until 50) {
            if (checkIn.isSettled) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(false, checkIn.value)
    }

    @Test
    fun jsReportingTheOngoingOrdersItFetchedGetsItsCallResolved() {
        // The module resolves the call with null once it has taken the orders.
        assertNull(answer("OngoingOrder", "onFetchOngoingOrderSuccess", """{"ongoingOrders":[{"orderId":"O-1","buyerId":"B-1","serviceType":1}]}"""))
    }

    @Test
    fun aBase64ImageFromJsIsUploadedAndBadInputGetsAnEmptyAnswer() {
        // The start's task sets the uploader up against the server replacement, which other tests may have restarted.
        tasks.FileInitTask.run()
        // The bytes the file server must hand back unchanged.
        val image = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3, 4)
        // NO_WRAP keeps the Base64 text on one line, so it fits inside the JSON string.
        val input = """{"base64String":"${Base64.encodeToString(image, Base64.NO_WRAP)}","mmsBizId":7}"""

        val answered = JsonParser.parseString(answer("FoodyMMCUploadSDKModule", "uploadBase64ImageToMMS", input) as String)
        val imageId = answered.asJsonObject.get("imageId").asString
        val body = okhttp3.OkHttpClient().newCall(
            okhttp3.Request.Builder().url(app.config2.GlobalConfig.foodyBaseUrl.trimEnd('/') + "/files/" + imageId).build(),
        ).execute().use { it.body()!!.bytes() }
        assertTrue(image.contentEquals(body))

        // An empty string and input that is not JSON both get an empty object rather than a
        // rejection.
        assertEquals("{}", answer("FoodyMMCUploadSDKModule", "uploadBase64ImageToMMS", """{"base64String":""}"""))
        assertEquals("{}", answer("FoodyMMCUploadSDKModule", "uploadBase64ImageToMMS", "not json"))
    }

    @Test
    fun eachEventOfABiTrackerBatchFromJsReachesTheTrackingServerAndOneThatIsNotAnObjectIsDropped() {
        // Keeps only events whose page_type is a primitive equal to rn_wallet; the takeIf skips a
        // page_type that is an object, array or JSON null instead of letting asString throw.
        fun rnEvents() = TrackingRoutes.events(6).filter { it.get("page_type")?.takeIf { it.isJsonPrimitive }?.asString == "rn_wallet" }
        // Three entries: two event objects with a plain string between them, which must be dropped
        // while the others still go through.
        answer("GAShopeeBITrackerV2", "trackActions",
            """[{"operation":"click","page_type":"rn_wallet","target_type":"top_up","data":{"amount":50}},
               "not an event",
               {"operation":"impression","page_type":"rn_wallet","target_type":"history"}]""")

        val end = System.currentTimeMillis() + 10_000
        while (rnEvents().size < 2) {
            assertTrue("events on the tracking server: ${rnEvents()}", System.currentTimeMillis() < end)
            // Forces the tracker to send what it holds, repeated every 50 ms until both events are
            // on the server or 10 s pass.
            ShopeeTracker.getInstance().schedule(true)
            Thread.sleep(50)
        }
        assertEquals(setOf("click" to "top_up", "impression" to "history"),
            rnEvents().map { it.get("operation").asString to it.get("target_type").asString }.toSet())
        // The nested data object reaches the server with its values intact.
        assertEquals(50, rnEvents().first { it.get("operation").asString == "click" }.getAsJsonObject("data").get("amount").asInt)
    }

    @Test
    fun aV3EventFromJsReachesTheTrackingServerAndAnEventOfAnotherFormatIsDropped() {
        // Here page_type sits inside each event's data object, so events without an object data
        // are skipped.
        fun v3Events() = TrackingRoutes.events(6).mapNotNull { it.get("data") as? JsonObject }.filter { it.get("page_type")?.asString == "rn_v3" }
        // Both events share one page_type, so only the type field separates the v2 event from the
        // v3 one.
        answer("Tracker", "logTrackingEvent", """{"type":"v2","data":{"operation":"v2_click","page_type":"rn_v3"}}""")
        answer("Tracker", "logTrackingEvent", """{"type":"v3","data":{"operation":"v3_click","page_type":"rn_v3"}}""")

        val end = System.currentTimeMillis() + 10_000
        while (v3Events().isEmpty()) {
            assertTrue("events on the tracking server: ${TrackingRoutes.events(6)}", System.currentTimeMillis() < end)
            ShopeeTracker.getInstance().schedule(true)
            Thread.sleep(50)
        }
        // Only the v3 event is on the server; the v2 one was dropped.
        assertEquals(listOf("v3_click"), v3Events().map { it.get("operation").asString })
    }
}
