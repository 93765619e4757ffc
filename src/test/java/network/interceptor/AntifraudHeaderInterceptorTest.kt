/*
 * Sends requests through the app's registered INetworkService to the test driver server and
 * compares the headers the server received. An order action request must carry the anti-fraud
 * headers, and a plain list request must not.
 */
package network.interceptor

import app.config2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.home.Screens
import device.DeviceFingerprint
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DriverServer
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class AntifraudHeaderInterceptorTest {

    /** Posts to [path] of the driver API through the app's client, off the main thread, and gives what the server got. */
    private fun post(path: String): RecordedRequest {
        // The path is appended with no slash between, so the base URL must end with one.
        val url = GlobalConfig.foodyBaseUrl + path
        // The post runs on its own thread, and its response is closed once it returns; only what
        // the server recorded is checked.
        val thread = Thread { ServiceLocator.get(INetworkService::class.java)!!.doPost(url, "{}")?.close() }.apply { start() }
        // Waits until the thread has finished, so the request has been recorded.
        assertTrue(Screens.settle(10_000) { !thread.isAlive })
        // last picks the newest recorded request whose path ends with this one.
        return DriverServer.received.map { it.request }.last { it.path!!.endsWith(path) }
    }

    @Test
    fun onlyOrderActionRequestsCarryTheAntiFraudHeaders() {
        val action = post("api/driver/driver-deliveries/7/action/pickup")
        val plain = post("api/driver/driver-deliveries")

        assertEquals("4", action.getHeader("X-SF-Platform"))
        // The fingerprint header must equal what DeviceFingerprint gives in the same process.
        assertEquals(DeviceFingerprint.getFingerprint(), action.getHeader("X-SF-Device-Fingerprint"))
        assertEquals(RuntimeEnvironment.getApplication().packageName, action.getHeader("X-SF-Package-Name"))
        assertEquals("4", action.getHeader("X-SF-APP-Type"))
        // The list request has no platform header, so the headers are added only on the action
        // path.
        assertNull(plain.getHeader("X-SF-Platform"))
    }
}
