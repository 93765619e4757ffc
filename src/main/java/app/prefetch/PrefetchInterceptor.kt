/*
 * Serves OkHttp requests from the prefetch cache when it can, and otherwise passes them to the
 * network. A request goes straight through if the service is not initialized, if it carries the
 * prefetch header, or if its host is not registered in CacheRegistry. Otherwise the host's
 * strategy derives a cache key, and that key is looked up in PrefetchCache. A hit returns a
 * response rebuilt from the entry and notifies the listener. A miss or a failed key falls back to
 * chain.proceed. The log helpers write to PrefetchDebugRecorder only while it is enabled.
 */
package app.prefetch

import app.network.cache.CacheRegistry
import app.network.cache.CachedApi
import app.prefetch2.PrefetchUtils
import com.dalveren.foody.prefetch.debug.PrefetchDebugRecorder
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import prefetch.cache.CacheEntry
import prefetch.cache.PrefetchCache
import prefetch.cache.cacheStrategy
import prefetch.service.PrefetchService

class PrefetchInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Until the service's initialized flag is set, every request skips the cache logic
        // entirely.
        if (!PrefetchService.initializedFlag.get()) {
            return chain.proceed(request)
        }
        val baseUrl = PrefetchUtils.baseUrl(request)
        // Requests with the prefetch header are only logged and forwarded, so they never read the
        // cache.
        if (PrefetchUtils.hasPrefetchHeader(request)) {
            Logger2.debug(TAG) {
                "[${baseUrl}] >>> pre fetching"
            }
            return chain.proceed(request)
        }
        if (!CacheRegistry.containsHost(baseUrl)) {
            return chain.proceed(request)
        }
        val cachedApi = CacheRegistry.findStrategy(baseUrl)
        // The key is null both when no strategy is found for the host and when the strategy
        // returns null, and both cases fall back to the network.
        val cacheKey = cachedApi?.cacheKey(request)
        if (cacheKey == null) {
            Logger2.info(TAG) {
                "[${baseUrl}] >>> no cache key!"
            }
            logKeyFailure(request)
            return chain.proceed(request)
        }
        val cacheEntry = PrefetchCache.get(cacheKey)
        // The API is resolved before the hit-or-miss branch because the miss path also needs it to
        // tell whether a prefetch is still pending.
        val findApi = CacheRegistry.findApi(baseUrl, cacheKey)
        if (cacheEntry == null) {
            logCacheMiss(cacheKey, findApi, baseUrl, request)
            return chain.proceed(request)
        }
        logCacheHit(request, cacheKey, cacheEntry)
        // The cached response is rebuilt around the live request and given an x-foody-prefetch
        // header of 1, marking it as served from the prefetch cache.
        val response = cacheEntry.createResponse()
            .newBuilder()
            .request(request)
            .header("x-foody-prefetch", "1")
            .build()
        // The listener is told of the hit only when an API matches both the host and the key.
        if (findApi != null) {
            PrefetchService.listener?.onCacheHit(findApi)
        }
        Logger2.debug(TAG) {
            "[${baseUrl}] >>> cache hit"
        }
        return response
    }

    fun logKeyFailure(request: Request) {
        if (PrefetchDebugRecorder.isEnabled) {
            PrefetchDebugRecorder.recordRequest(
                request.url().toString(),
                request.method(),
                false,
                "Generated cache key failed",
                null
            )
        }
    }

    fun logCacheMiss(
        cacheKey: String,
        findApi: CachedApi?,
        baseUrl: String,
        request: Request
    ) {
        // A key that is still present after get returned null is labelled expired or used; an
        // absent key is labelled as no cache.
        val reason = if (PrefetchCache.containsKey(cacheKey)) "Cache expired/used" else "No cache"
        // If the matching API is still prefetching, the miss counts as wasted. The listener is
        // notified, and "Prefetch in progress" replaces the reason chosen above.
        val suffix = if (findApi != null && findApi.isPrefetching) {
            Logger2.info(TAG) {
                "[${baseUrl}] >>> prefetch wasted! Pending prefetch exists but cache not available"
            }
            PrefetchService.listener?.onPrefetchWasted(findApi)
            "Prefetch in progress"
        } else {
            reason
        }
        Logger2.info(TAG) {
            "[${baseUrl}] >>> cache not found or expired!"
        }
        if (PrefetchDebugRecorder.isEnabled) {
            // The miss record passes "/" in the slot where the hit record passes the entry's cache
            // strategy.
            PrefetchDebugRecorder.recordRequest(
                request.url().toString(),
                request.method(),
                false,
                suffix,
                cacheKey,
                "/",
                PrefetchDebugRecorder.getRequestHeaders(request),
                PrefetchDebugRecorder.readRequestBody(request)
            )
        }
    }

    fun logCacheHit(
        request: Request,
        cacheKey: String,
        cacheEntry: CacheEntry
    ) {
        if (PrefetchDebugRecorder.isEnabled) {
            PrefetchDebugRecorder.recordRequest(
                request.url().toString(),
                request.method(),
                true,
                "Cache hit",
                cacheKey,
                cacheEntry.cacheStrategy.toString(),
                PrefetchDebugRecorder.getRequestHeaders(request),
                PrefetchDebugRecorder.readRequestBody(request)
            )
        }
    }

    companion object {
        private const val TAG = "PrefetchInterceptor"
    }

}
