/*
 * Base for a cacheable HTTP API. A subclass builds the OkHttp request, and the request with its
 * prefetch header, the cache key and the host-and-path are all derived from it through createLazy.
 * CacheRegistry reads hostAndPath and cacheKey to index instances. A volatile flag records whether
 * a prefetch is running.
 */
package app.network.cache

import prefetch.cache.CacheApi
import prefetch.cache.CacheKeyGenerator
import prefetch.cache.CacheStrategy
import app.prefetch2.addPrefetchHeader
import app.prefetch2.baseUrl
import lazyutil.createLazy
import okhttp3.Request
import okhttp3.Response

abstract class CachedApi: CacheApi {

    val request by createLazy { createRequest()?.addPrefetchHeader() }
    val cacheStrategy by createLazy { createCacheStrategy() }
    /**
     * Null when createRequest returns null, and hostAndPath is then null too.
     */
    val cacheKey by createLazy { request?.let { buildCacheKey(it) } }
    val hostAndPath by createLazy { request?.baseUrl() }

    /**
     * Volatile makes a flag set on one thread visible to readers on others.
     */
    @Volatile
    private var prefetching: Boolean = false

    override fun buildCacheKey(request: Request): String? {
        return CacheKeyGenerator.generateKey(request)
    }

    fun isPrefetching(): Boolean {
        return prefetching
    }

    /**
     * JvmName keeps this getter from clashing with the isPrefetching() function on the JVM.
     */
    val isPrefetching: Boolean
        @JvmName("prefetchingNow") get() = isPrefetching()

    fun stopPrefetching() {
        prefetching = false
    }

    fun startPrefetching() {
        prefetching = true
    }

    /**
     * Defaults to one-time usage with expiry; subclasses may override this.
     */
    open fun createCacheStrategy(): CacheStrategy {
        return CacheStrategy.OneTimeUsageWithExpire()
    }

    abstract fun createRequest(): Request?

    open fun processPrefetchResponse(prefetchResponse: Response): Result<Response> {
        return Result.success(prefetchResponse)
    }

    override fun toString(): String {
        return "API: [$hostAndPath], CacheStrategy: $cacheStrategy, ClassName: ${javaClass.simpleName}"
    }

}
