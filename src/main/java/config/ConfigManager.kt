package config

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import logging.Logger2

/**
 * HTTP-DNS manager: resolves the hosts of the registered sources ahead of use and keeps their
 * addresses, so later lookups answer at once and survive a failing system resolver. A refresh that
 * is not forced is skipped while the last one is younger than [REFRESH_INTERVAL_MS].
 */
object ConfigManager {

    private const val TAG = "HttpDNS"
    private const val REFRESH_INTERVAL_MS = 5 * 60 * 1000L

    private val sources = CopyOnWriteArrayList<ConfigSource>()
    private val addresses = ConcurrentHashMap<String, List<String>>()
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var lastRefresh = 0L

    fun registerSource(source: ConfigSource) {
        if (!sources.contains(source)) sources.add(source)
    }

    /** True when some source applies here and is switched on. */
    fun isHttpDnsEnabled(): Boolean = sources.any { it.isActive() && it.enable() }

    fun refresh(force: Boolean) {
        val now = System.currentTimeMillis()
        if (!force && now - lastRefresh < REFRESH_INTERVAL_MS) return
        lastRefresh = now
        executor.execute {
            sources.filter { it.isActive() && it.enable() }.flatMap { it.getHosts() }.distinct().forEach { lookup(it) }
        }
    }

    /** The addresses held for [host], or null when none are. */
    fun getHostsFor(host: String): List<String>? = addresses[host]

    /** Resolves [host] now and holds the answer; null when it does not resolve. */
    fun lookup(host: String): List<String>? = try {
        InetAddress.getAllByName(host).mapNotNull { it.hostAddress }.takeIf { it.isNotEmpty() }
            ?.also { addresses[host] = it }
    } catch (e: Exception) {
        Logger2.warn(TAG) { "lookup() >>> $host failed: $e" }
        null
    }
}
