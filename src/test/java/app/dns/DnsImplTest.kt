/*
 * Checks how DnsImpl and DnsManager pick between the system resolver and the app's own, and how
 * the pieces around them behave. The DnsManager switch decides the choice, and so do the host's
 * form and HostResolverRegistry's list of named hosts. DnsImpl.resolveIps turns strings into
 * addresses. The switch's state lives in DnsManager.config and in a kept copy, which
 * restoreEnabledState reads back.
 */
package app.dns

import android.app.Application
import app.foreground.AppContextHolder
import dns.DnsCacheConfig
import httpdns.HostResolverRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DnsImplTest {

    @Test
    fun appResolverServesOnlyWhenSwitchedOnAndForNamesNotLiterals() {
        // The application context is registered before the manager is touched, because the switch
        // is kept and read back later in this test.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val dns = DnsImpl()
        DnsManager.setEnabled(false)
        assertTrue(dns.shouldUseSystemDns("foody.vendor.co.th"))

        DnsManager.setEnabled(true)
        assertFalse(dns.shouldUseSystemDns("foody.vendor.co.th"))
        // With the switch on, an IPv4 literal and localhost still go to the system resolver.
        assertTrue(dns.shouldUseSystemDns("10.1.2.3"))
        assertTrue(dns.shouldUseSystemDns("localhost"))

        // The switch is kept: a restore after a restart reads it back.
        DnsManager.config.setEnabled(false)
        // The in-memory config was set to false without going through the manager. The restore
        // must therefore bring back the true that DnsManager.setEnabled kept.
        DnsManager.restoreEnabledState()
        assertTrue(DnsManager.config.isEnabled())
    }

    @Test
    fun httpDnsAnswersOnlyForTheHostsItsConfigNames() {
        HostResolverRegistry.setHttpDnsConfig(DnsCacheConfig(listOf("foody.vendor.co.th")))
        // The configured host is lowercase and the query is uppercase, so the match ignores case.
        // A host the config doesn't name gets null rather than the lambda's answer.
        assertEquals(listOf("a"), HostResolverRegistry.resolve("FOODY.vendor.co.th") { listOf("a") })
        assertNull(HostResolverRegistry.resolve("food-driver.vendor.co.th") { listOf("a") })
    }

    @Test
    fun resolvedListKeepsOrderAndDropsWhatIsNoAddress() {
        val resolved = DnsImpl().resolveIps(arrayListOf("10.1.2.3", "not-an-ip", "::1"))
        // Each address prints as InetAddress.toString with an empty host part. For example, "::1"
        // expands to "/0:0:0:0:0:0:0:1", and "not-an-ip" disappears without breaking the order.
        assertEquals(listOf("/10.1.2.3", "/0:0:0:0:0:0:0:1"), resolved.map { it.toString() })
    }
}
