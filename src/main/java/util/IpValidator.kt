package util

object IpValidator {

    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
    private val IPV6 = Regex("^\\[?[0-9a-fA-F:]*:[0-9a-fA-F:.]*]?$")

    /** True for an IPv4 or IPv6 literal, such as "10.0.0.1" or "::1". */
    fun isIp(host: String): Boolean = IPV4.matches(host) || IPV6.matches(host)
}
