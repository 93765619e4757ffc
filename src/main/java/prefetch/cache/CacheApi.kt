package prefetch.cache

import okhttp3.Request

/**
 * Names the cache slot of a request: the shared key generator, or a cached API that builds its
 * own key and falls back to the generator.
 */
interface CacheApi {
    fun generateKey(request: Request): String? = buildCacheKey(request)

    fun buildCacheKey(request: Request): String? = CacheKeyGenerator.generateKey(request)

    fun cacheKey(request: Request): String? = buildCacheKey(request)
}
