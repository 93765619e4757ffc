/*
 * Runs the network failure monitor end to end. A remote weak-network rule is fetched, then
 * MainActivity starts the React runtime and the monitor. A test activity reports failures and
 * successes to the monitor, and Robolectric's connectivity shadow tells the app's callbacks the
 * network was lost or regained. The status is read the way pages read it, through the Network
 * native module. The test expects 1 after the threshold of failures, 2 after the network is lost,
 * and 0 otherwise. The order matters: the config must be refreshed before MainActivity is built.
 */
package app.eventbus

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import app.reactinit.ReactInitTask
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.CheckInRun
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.test.FailureMonitorTestActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.routes.ConfigRoutes

/** The network failure monitor that the main screen's init plan starts, as React pages read it (Network.getStatus). */
@RunWith(RobolectricTestRunner::class)
class FailureMonitorsTest {
    @get:Rule
    val session = Session()

    private fun status(): Int {
        // Only works after MainActivity has started the main React runtime and its context exists;
        // before that, the !! calls throw.
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        // The await is asserted first, so a call that never answers fails the test instead of
        // casting a missing value.
        return js.callNativeMethod("Network", "getStatus").also { assertTrue(it.await(5_000)) }.value as Int
    }

    /** The system tells the app's network callbacks that the device lost its network, or has one again. */
    private fun setOnline(online: Boolean) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        // Every registered callback is told. A new, empty capabilities object stands for the
        // network coming back.
        shadowOf(connectivity).networkCallbacks.forEach {
            if (online) it.onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance()) else it.onLost(network)
        }
    }

    @Test
    fun failedCallsToTheApiHostsRaiseTheNetworkFailureAndTheDeviceLosingItsNetworkTurnsItOff() {
        // The remote config sets the weak-network rule (two failures within a minute) before the main screen opens.
        ConfigRoutes.setAppConfig(2, JsonObject().apply {
            add("weak_network_config", JsonObject().apply { addProperty("threshold", 2); addProperty("duration", 60) })
        })
        // Loads the rule into the app before the main screen's init reads it.
        CheckInRun.refreshConfig()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val debug = Robolectric.buildActivity(FailureMonitorTestActivity::class.java).setup().get()
        assertTrue(settle(5_000) { status() == 0 })

        // Two failures inside the sixty-second window meet the threshold of 2.
        repeat(2) { debug.findViewById<View>(R.id.send_network_failure).performClick() }
        assertTrue(settle(5_000) { status() == 1 })
        // One success is enough to return the status to 0.
        debug.findViewById<View>(R.id.send_networks_success).performClick()
        assertTrue(settle(5_000) { status() == 0 })

        setOnline(false)
        assertTrue(settle(5_000) { status() == 2 })
        setOnline(true)
        assertTrue(settle(5_000) { status() == 0 })
        // The monitor's own field agrees with what the pages read.
        assertEquals(0, FailureMonitors.networkState)
    }
}
