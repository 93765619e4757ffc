/*
 * Process-wide map from cache key to CacheEntry, with each map access synchronized on the object;
 * expiry and one-time use are applied only when get reads an entry.
 */
package prefetch.cache

import java.util.HashMap
import logging.Logger2 as Logger

internal object PrefetchCache {

    private val cacheMap = HashMap<String, CacheEntry>()

    @Synchronized
    fun clear() {
        cacheMap.clear()
        Logger.log("PrefetchCache") { "Cleared all cache" }
    }

    @Synchronized
    operator fun get(key: String): CacheEntry? {
        var entry: CacheEntry? = cacheMap[key] ?: return null
        // Expired entries are dropped as misses; contains skips this check, so it can be true
        // where get returns null.
        if (entry!!.isExpired()) {
            cacheMap.remove(key)
            entry = null
        } else if (entry.getCacheStrategy() is CacheStrategy.OneTimeUsageWithExpire) entry =
            // one-time entries are handed out once and then dropped
            cacheMap.remove(key)

        return entry
    }

    @Synchronized
    fun put(key: String, entry: CacheEntry) {
        cacheMap[key] = entry
    }

    @Synchronized
    operator fun contains(key: String): Boolean {
        return cacheMap.containsKey(key)
    }

    fun containsKey(key: String): Boolean = contains(key)
}
