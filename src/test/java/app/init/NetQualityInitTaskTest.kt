package app.init

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.config2.GlobalConfig
import com.dalveren.foody.driver.home.Screens
import config.ConfigManager
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetQualityInitTaskTest {

    /** The system tells the app's network callbacks that the device lost its network, then joined a Wi-Fi one. */
    private fun rejoinOnWifi() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, wifi) }
    }

    @Test
    fun joiningWifiResolvesTheApiHostsAgainForTheHttpDns() {
        // The start's plan registered the API hosts as the HTTP-DNS source, on in the live env; the start may have
        // resolved them already.
        val host = GlobalConfig.apiHosts.first()
        assertTrue(ConfigManager.isHttpDnsEnabled())
        val before = ConfigManager.getHostsFor(host)

        rejoinOnWifi()

        assertTrue(Screens.settle(5_000) { ConfigManager.getHostsFor(host).let { it != null && it !== before } })
        assertEquals(InetAddress.getAllByName(host).map { it.hostAddress }, ConfigManager.getHostsFor(host))
    }
}
