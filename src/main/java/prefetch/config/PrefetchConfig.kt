package prefetch.config

import com.google.gson.annotations.SerializedName

/**
 * What the prefetch service starts with: the APIs it may prefetch and how long an answer stays
 * fresh (ms).
 */
class PrefetchConfig(
    val prefetchTestConfig: PrefetchTestConfig,
    val ttlMs: Long,
) {
    fun apiRules(): List<PrefetchApiRule> = prefetchTestConfig.apis

    fun cacheConfig(): Long = ttlMs
}

/** The APIs open to prefetching, as the bundled prefetch config file lists them. */
data class PrefetchTestConfig(
    @SerializedName("apis")
    val apis: List<PrefetchApiRule> = emptyList(),
)

/**
 * One API open to prefetching: [api] is its path, or its scheme, host and path; [minVersion] the
 * oldest app version that prefetches it (none: all).
 */
data class PrefetchApiRule(
    @SerializedName("api")
    val api: String = "",
    @SerializedName("min_version")
    val minVersion: String? = null,
)
