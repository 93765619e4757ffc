package cache

/** The prefetch cache strategy, under the name the prefetch service uses (it writes it with a star projection). */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias CacheStrategy<T> = prefetch.cache.CacheStrategy
