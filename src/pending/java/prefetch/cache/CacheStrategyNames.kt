package prefetch.cache

/** The prefetch cache strategy, under the name the request definitions use. */
typealias CacheStrategy2 = CacheStrategy
