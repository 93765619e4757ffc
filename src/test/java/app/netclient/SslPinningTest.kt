/*
 * Turns on the test-env certificate pinning switch, re-runs the network service's init and reads
 * the certificate pinner from its client. A certificate that matches no pin must be refused for a
 * pinned host and accepted for an unpinned one. tearDown turns the switch back off.
 */
package app.netclient

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.config2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import networkconfig.NetworkConfig
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class SslPinningTest {

    @After
    fun tearDown() {
        GlobalConfig.setCertPinnerForTestEnv(false)
    }

    /** A certificate that matches none of the app's pins: one of the JVM's trusted roots. */
    private fun unpinnedCertificate(): X509Certificate {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null key store loads the JVM's default trusted roots; the first accepted issuer of the
        // first X.509 trust manager gives a real certificate to check against the pins.
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first().acceptedIssuers.first()
    }

    @Test
    fun withTheDebugSwitchOnTheAppsClientRefusesAnUnpinnedCertificateForAPinnedHostOnly() {
        // The env settings' switch, then the network service's init as the start runs it.
        GlobalConfig.setCertPinnerForTestEnv(true)
        val service = ServiceLocator.getService(INetworkService::class.java)!!
        service.init(ApplicationProvider.getApplicationContext<Application>(), NetworkConfig.getConfig())
        val pinner = service.client.certificatePinner()
        val certificate = unpinnedCertificate()

        assertThrows(SSLPeerUnverifiedException::class.java) { pinner.check("pinned.example", listOf(certificate)) }
        pinner.check("api.example", listOf(certificate))
    }
}
