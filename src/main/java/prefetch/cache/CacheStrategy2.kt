/*
 * Two expiry policies share a ttl in milliseconds, which CacheEntry.isExpired reads; PrefetchCache
 * also removes OneTimeUsageWithExpire entries on their first live read.
 */
package prefetch.cache

import app.prefetch2.CacheDefaults

sealed class CacheStrategy(val ttl: Long) {

    class ExpireUntil(ttl: Long = CacheDefaults.defaultTtl()) :
        CacheStrategy(ttl) {
        override fun toString(): String {
            return "ExpireUntil(ttl=${ttl})"
        }
    }

    class OneTimeUsageWithExpire(ttl: Long = CacheDefaults.defaultTtl()) :
        CacheStrategy(ttl) {
        override fun toString(): String {
            return "OneTimeUsageWithExpire(ttl=${ttl})"
        }
    }
}
