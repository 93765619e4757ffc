package app.prefetch2

/**
 * How long a prefetched answer stays fresh when its API names no ttl of its own. The prefetch
 * config sets it at start; a ttl of 0 or less keeps the default.
 */
object CacheDefaults {
    private const val DEFAULT_TTL_MS = 60_000L

    @Volatile
    private var ttlMs = DEFAULT_TTL_MS

    fun configure(ttlMs: Long) {
        this.ttlMs = if (ttlMs > 0) ttlMs else DEFAULT_TTL_MS
    }

    fun defaultTtl(): Long = ttlMs
}
