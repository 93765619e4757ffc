package httpdns

import dns.DnsCacheConfig

/** Which hosts the HTTP-DNS answers for, as the app config's DNS section names them. */
object HostResolverRegistry {

    @Volatile
    private var config: DnsCacheConfig = DnsCacheConfig()

    fun setHttpDnsConfig(config: DnsCacheConfig) {
        this.config = config
    }

    /** The addresses [lookup] gives for [host] when the config names the host; otherwise null. */
    fun resolve(host: String, lookup: () -> List<String>?): List<String>? =
        if (config.hosts.any { it.equals(host, ignoreCase = true) }) lookup() else null
}
