package listener

import app.network.cache.CachedApi

/**
 * Events of the prefetch service and the prefetch interceptor. The last three members report a
 * server-side switch-off, a config refusal and a cache hit; they hand on to the events a listener
 * implements.
 */
interface PrefetchListener {
    fun onPrefetchStart(api: CachedApi)

    fun onPrefetchSuccess(api: CachedApi)

    fun onPrefetchFailed(api: CachedApi, e: Throwable?)

    fun onPrefetchWasted(api: CachedApi)

    fun onPrefetchDowngrade()

    fun onPrefetchDisabledByConfig(api: CachedApi)

    fun onApiCacheHit(api: CachedApi)

    fun onPrefetchDisabled() = onPrefetchDowngrade()

    fun onApiNotAllowed(api: CachedApi) = onPrefetchDisabledByConfig(api)

    fun onCacheHit(api: CachedApi) = onApiCacheHit(api)
}
