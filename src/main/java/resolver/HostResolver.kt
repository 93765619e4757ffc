package resolver

/** Resolves a host name to IP address texts; null when it has no answer. */
interface HostResolver {
    fun lookupIps(host: String): ArrayList<String>?
}
