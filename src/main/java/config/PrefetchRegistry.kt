package config

import prefetch.config.PrefetchApiRule

/**
 * The APIs this app version may prefetch. [init] keeps the rules whose minimum version the app
 * meets; an API is allowed when its scheme, host and path is a kept rule's API or ends with it.
 */
class PrefetchRegistry {
    @Volatile
    private var allowed: List<String> = emptyList()

    fun init(rules: List<PrefetchApiRule>, currentVersionName: String) {
        allowed = rules.filter { it.api.isNotBlank() && meetsVersion(currentVersionName, it.minVersion) }
            .map { it.api }
    }

    fun isAllowed(hostAndPath: String): Boolean = allowed.any { hostAndPath == it || hostAndPath.endsWith(it) }

    private fun meetsVersion(current: String, min: String?): Boolean {
        if (min.isNullOrBlank()) return true
        val a = current.split('.').map { it.toIntOrNull() ?: 0 }
        val b = min.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return true
    }
}
