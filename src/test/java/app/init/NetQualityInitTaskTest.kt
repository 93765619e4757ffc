package app.init

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.config2.GlobalConfig
import com.dalveren.foody.driver.home.Screens
import config.ConfigManager
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetQualityInitTaskTest {

    /** The system tells the app's network callbacks that the device is now on Wi-Fi. */
    private fun joinWifi() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, wifi) }
    }

    @Test
    fun joiningWifiResolvesTheApiHostsAheadForTheHttpDns() {
        // The start's plan registered the API hosts as the HTTP-DNS source, on in the live env.
        val host = GlobalConfig.apiHosts.first()
        assertTrue(ConfigManager.isHttpDnsEnabled())
        assertNull(ConfigManager.getHostsFor(host))

        joinWifi()

        assertTrue(Screens.settle(5_000) { ConfigManager.getHostsFor(host) != null })
        assertEquals(InetAddress.getAllByName(host).map { it.hostAddress }, ConfigManager.getHostsFor(host))
    }
}
