/*
 * Indexes CachedApi instances by host-and-path and then by cache key. It also keeps one CacheApi
 * per host-and-path. Every method is synchronized on the object, so both maps change and are read
 * together.
 */
package app.network.cache

import prefetch.cache.CacheApi

object CacheRegistry {
    private val apisByHostAndPath = HashMap<String, HashMap<String, CachedApi>>()
    private val strategiesByHost = HashMap<String, CacheApi>()

    @Synchronized
    fun register(api: CachedApi) {
        // An API whose request is null has no hostAndPath or cacheKey, so it is skipped without
        // error.
        val hostAndPath = api.hostAndPath ?: return
        val cacheKey = api.cacheKey ?: return
        apisByHostAndPath.getOrPut(hostAndPath) { HashMap() }[cacheKey] = api
        // A later registration for the same host-and-path replaces the earlier strategy.
        strategiesByHost[hostAndPath] = api
    }

    @Synchronized
    fun clear() {
        apisByHostAndPath.clear()
        strategiesByHost.clear()
    }

    @Synchronized
    fun findApi(hostAndPath: String, cacheKey: String): CachedApi? {
        return apisByHostAndPath[hostAndPath]?.get(cacheKey)
    }

    @Synchronized
    fun findStrategy(hostAndPath: String): CacheApi? {
        return strategiesByHost[hostAndPath]
    }

    @Synchronized
    fun containsHost(hostAndPath: String): Boolean {
        // Only the API map is checked here.
        return apisByHostAndPath.containsKey(hostAndPath)
    }

}
