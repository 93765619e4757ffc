package app.prefetch.records

import java.io.Serializable

/**
 * Serializable wrapper for prefetch debug records
 */
data class SerializablePrefetchRecord(
    val id: String,
    val timestamp: Long,
    val url: String,
    val method: String,
    val requestHeaders: HashMap<String, String>,
    val requestBody: String?,
    val responseCode: Int?,
    val responseHeaders: HashMap<String, String>?,
    val responseBody: String?,
    val errorMessage: String?,
    val duration: Long?,
    val cacheStrategy: String?
) : Serializable
