package resolver

import config.ConfigManager
import httpdns.HostResolverRegistry

/**
 * Answers for the hosts that the HTTP-DNS config names: from what the manager holds, looking the
 * host up when it holds nothing yet. Other hosts get no answer.
 */
class RemoteHostResolver : HostResolver {
    override fun lookupIps(host: String): ArrayList<String>? =
        HostResolverRegistry.resolve(host) { ConfigManager.getHostsFor(host) ?: ConfigManager.lookup(host) }
            ?.let { ArrayList(it) }
}
