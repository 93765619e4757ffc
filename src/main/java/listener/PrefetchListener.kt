package listener

import app.network.cache.CachedApi

/**
 * Events of the prefetch service and the prefetch interceptor. The service and the interceptor
 * report a server-side switch-off, a config refusal and a cache hit under the names on the last
 * three members; those hand on to the events a listener implements.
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
