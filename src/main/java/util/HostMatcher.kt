package util

/** Hosts that only the system resolves: this device's own names. */
object HostMatcher {

    fun matches(host: String): Boolean =
        host.equals("localhost", ignoreCase = true) || host.endsWith(".localhost", ignoreCase = true)
}
