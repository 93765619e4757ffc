/*
 * Holds one captured prefetch request together with its response or error and timing. cacheKey is
 * recomputed from url on each read through the debug recorder's normalizer, and isSuccess is
 * derived from responseCode.
 */
package app.prefetch.records

import com.dalveren.foody.prefetch.debug.PrefetchDebugRecorder

import java.util.UUID

/**
 * Data class for prefetch records
 */
data class PrefetchRecord(
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val url: String,
    val method: String,
    val requestHeaders: Map<String, String>,
    val requestBody: String?,
    val responseCode: Int?,
    val responseHeaders: Map<String, String>?,
    val responseBody: String?,
    val errorMessage: String?,
    val duration: Long? = null, // Request duration in milliseconds
    val cacheStrategy: String? = null,
) {
    /**
     * Normalized URL used for cache key matching.
     */
    val cacheKey: String
        get() = PrefetchDebugRecorder.normalizedUrlForCacheKeyMatching(url)

    /**
     * A null responseCode is not in 200..299, so a record with no response is never a success; for
     * example 204 gives true and 304 gives false.
     */
    val isSuccess: Boolean
        get() = responseCode in 200..299
}
