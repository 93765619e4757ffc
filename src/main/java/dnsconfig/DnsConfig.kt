package dnsconfig

import java.util.Collections

/**
 * Switches of the app's DNS: whether lookups go through the app's resolver at all, which resolver
 * and config generation serve them, whether resolved address lists are tracked, and the lookup time
 * (ms) above which a fallback to the system DNS is reported (0 reports none).
 */
class DnsConfig(
    private var enabled: Boolean = false,
    private val resolverV2: Boolean = true,
    private val configV2: Boolean = true,
    private val addressTracking: Boolean = false,
    private val slowThreshold: Long = 0,
) {
    private val trackedAddresses: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isResolverV2(): Boolean = resolverV2

    fun isConfigV2(): Boolean = configV2

    fun isAddressTrackingEnabled(): Boolean = addressTracking

    fun getTrackedAddresses(): MutableSet<Int> = trackedAddresses

    fun getSlowThreshold(): Long = slowThreshold
}
