/*
 * Calls bridge modules the way a page does and reads their answers as JSON. The tests cover device
 * info, including a build time too large for an Int, and the back action. They also check that web
 * storage keeps values across separate module instances and refuses calls without a key, and that
 * the phone module opens the dialer only when given a number. Answers are captured through each
 * call's callback and turned into JSON with the app's Gson.
 */
package app.hybrid.bridge

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.hybrid.web.WebStorageBridgeModule
import bridge.BridgeHandler
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Bridge modules as a page calls them: by a JSON request, answered through the call's callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HybridBridgeModulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Expects the callback to run before call returns. Otherwise the answer stays null, Gson
     * writes null, and asJsonObject throws.
     */
    private fun <Resp> BridgeHandler<*, Resp>.answer(request: String?): JsonObject {
        var answer: Resp? = null
        call(request) { answer = it }
        return JsonParser.parseString(Gsons.getGson().toJson(answer)).asJsonObject
    }

    @Test
    fun getDeviceInfoAnswersTheDeviceAndItsScreen() {
        val module = DeviceInfoBridgeModule(app)
        // A device's build time in milliseconds, past what an Int holds.
        ReflectionHelpers.setStaticField(android.os.Build::class.java, "TIME", 1_700_000_000_000L)

        val info = module.answer(null).getAsJsonObject("deviceinfo_LF")

        assertEquals("getDeviceInfo", module.getModuleName())
        assertEquals(android.os.Build.MODEL, info.get("model").asString)
        assertEquals(1_700_000_000_000L, info.get("build_time").asLong)
        assertEquals(app.resources.displayMetrics.widthPixels, info.get("screen_width").asInt)
    }

    @Test
    fun didTapBackRunsTheHostsBack() {
        var backs = 0
        // Both the request and the callback are null here. The only visible effect is one run of
        // the lambda given to the constructor.
        DidTapBackBridgeModule(app) { backs++ }.call(null, null)
        assertEquals(1, backs)
    }

    @Test
    fun webStorageKeepsValuesAcrossModulesAndRefusesCallsWithoutAKey() {
        WebStorageBridgeModule(app).answer("""{"action":"set","key":"k","value":"v"}""")

        // A new module instance reads what another one stored, so the stored value isn't tied to
        // one instance.
        val read = WebStorageBridgeModule(app).answer("""{"action":"get","key":"k"}""")
        assertEquals("v", read.get("data").asString)
        // A get with no key answers error 1.
        assertEquals(1, WebStorageBridgeModule(app).answer("""{"action":"get"}""").get("error").asInt)
    }

    @Test
    fun callPhoneOpensTheDialerOnlyWithANumber() {
        assertEquals(1, PhoneBridgeModule(app).answer("{}").get("error").asInt)

        assertEquals(0, PhoneBridgeModule(app).answer("""{"phoneNumber":"1234"}""").get("error").asInt)
        // nextStartedActivity removes and returns the intent Robolectric recorded for the dialer
        // start.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertTrue(dial.dataString == "tel:1234")
    }
}
