package okhttp3

import logging.Logger2
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy
import okhttp3.internal.cache.InternalCache

/**
 * Internal cache backed by [cache] whose lookups return no cached response
 * instead of throwing when [Cache.get] fails.
 */
internal class SafelyInternalCache(val cache: Cache) : InternalCache {
    override fun get(request: Request?): Response? {
        // Any Throwable from the lookup, errors included, is turned into a cache miss.
        try {
            return cache[request]
        } catch (t: Throwable) {
            return null
        }
    }

    /**
     * Only get is guarded; exceptions from writes and tracking still reach the caller.
     */
    override fun put(response: Response?) = cache.put(response)
    override fun remove(request: Request?) = cache.remove(request)
    override fun update(cached: Response?, network: Response?) = cache.update(cached, network)
    override fun trackConditionalCacheHit() = cache.trackConditionalCacheHit()
    override fun trackResponse(cacheStrategy: CacheStrategy?) = cache.trackResponse(cacheStrategy)

    companion object {
        /**
         * Replaces the `internalCache` field of [cache] with a [SafelyInternalCache] through reflection.
         */
        fun hook(cache: Cache) {
            try {
                val sic = SafelyInternalCache(cache)

                // This needs Cache to declare a field named internalCache. If the lookup or set
                // fails, the error is logged and the cache stays unhooked.
                val field = cache.javaClass.getDeclaredField("internalCache")
                field.isAccessible = true
                field.set(cache, sic)
            } catch (t: Throwable) {
                Logger2.error("SafelyInternalCache") { "hook() failed: $t" }
            }
        }
    }
}
