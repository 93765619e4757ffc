/*
 * Checks that NetworkStateMonitor's connected flow follows NetQualityManager's network type. NONE
 * reads as disconnected, and a mobile type reads as connected again.
 */
package app.eventbus

import android.app.Application
import app.foreground.AppContextHolder
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkStateMonitorTest {

    @Test
    fun monitorFollowsTheDeviceLosingAndRegainingItsNetwork() = runBlocking {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val monitor = NetworkStateMonitor()
        // first() takes the value the flow holds now. At start the device counts as connected.
        assertEquals(true, monitor.getConnectedFlow().first())

        val status = NetQualityManager.INSTANCE.status
        // Pushing a type into the shared quality status is what moves the monitor's flow.
        status.onChanged(NetType.NONE)
        assertEquals(false, monitor.getConnectedFlow().first())
        status.onChanged(NetType.M_4G)
        assertEquals(true, monitor.getConnectedFlow().first())
    }
}
