package resolver

import config.ConfigManager

/** Answers from the addresses the HTTP-DNS manager already holds; never looks up. */
class LocalHostResolver : HostResolver {
    override fun lookupIps(host: String): ArrayList<String>? = ConfigManager.getHostsFor(host)?.let { ArrayList(it) }
}
