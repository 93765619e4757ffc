package config

/**
 * A group of hosts whose addresses the HTTP-DNS manager resolves ahead, with the device ([name])
 * and user ([url]) it resolves them for.
 */
interface ConfigSource {
    val name: String
    val url: String

    fun getHosts(): List<String>

    /** Whether the source applies in the current environment. */
    fun isActive(): Boolean

    fun enable(): Boolean
}
