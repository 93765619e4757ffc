package prefetch.util

/** The failure an API result carries when its answer was already served from the prefetch cache. */
class CacheHit(message: String? = "Served from prefetch cache") : Exception(message)
