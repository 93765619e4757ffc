package cache

/** The prefetch cache strategy. */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias CacheStrategy<T> = prefetch.cache.CacheStrategy
