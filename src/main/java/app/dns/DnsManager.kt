/*
 * Holds the process-wide DNS config and picks the v1 or v2 resolver and config provider from its
 * flags on every call. setEnabled stores the enabled flag under DNS_ENABLED_KEY and
 * restoreEnabledState reapplies it. Until restoreEnabledState runs, config keeps whatever a fresh
 * DnsConfig starts with.
 */
package app.dns

import dnsconfig.DnsConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import provider.ConfigProvider
import provider.LocalConfigProvider
import provider.RemoteConfigProvider
import resolver.HostResolver
import resolver.LocalHostResolver
import resolver.RemoteHostResolver
import logging.Logger2
import util.Prefs

object DnsManager {

    /**
     * Replacing this object changes what every later selectResolver and selectConfig call sees.
     */
    var config = DnsConfig()

    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val configV1: ConfigProvider = LocalConfigProvider()

    private val configV2: ConfigProvider = RemoteConfigProvider()

    private val resolverV1: HostResolver = LocalHostResolver()

    private val resolverV2: HostResolver = RemoteHostResolver()

    fun selectResolver(): HostResolver {
        if (config.isResolverV2()) {
            Logger2.debug("DNSManager", "using host resolve v2 instance")
            return resolverV2
        }
        Logger2.debug("DNSManager", "using host resolve v1 instance")
        return resolverV1
    }

    fun selectConfig(): ConfigProvider {
        if (config.isConfigV2()) {
            Logger2.debug("DNSManager", "using config v2 instance")
            return configV2
        }
        Logger2.debug("DNSManager", "using config v1 instance")
        return configV1
    }

    fun setEnabled(enabled: Boolean) {
        Prefs.putBoolean("DNS_ENABLED_KEY", enabled)
        config.setEnabled(enabled)
    }

    fun restoreEnabledState() {
        // No stored value means disabled.
        val enabled = Prefs.getBoolean("DNS_ENABLED_KEY", false)
        config.setEnabled(enabled)
    }
}
