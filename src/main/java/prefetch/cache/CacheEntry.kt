/*
 * Holds one cached HTTP response: a Response used as a template, its body bytes, content type,
 * creation time and strategy. PrefetchCache calls isExpired to compare the entry's age with the
 * strategy's ttl, and callers get full responses rebuilt through buildResponse or createResponse.
 * Equality and hashing cover every field and compare body bytes by content.
 */
package prefetch.cache

import java.util.Arrays
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

class CacheEntry(
    val responseWithoutBody: Response,
    private val responseBodyBytes: ByteArray,
    val contentType: MediaType?,
    val timestamp: Long = System.currentTimeMillis(),
    private val cacheStrategy: CacheStrategy
) {
    /**
     * Positional form without a timestamp, so the entry is stamped with the current time when it
     * is built.
     */
    constructor(response: Response, responseBodyBytes: ByteArray, contentType: MediaType?, cacheStrategy: CacheStrategy) :
        this(responseWithoutBody = response, responseBodyBytes = responseBodyBytes, contentType = contentType, cacheStrategy = cacheStrategy)

    fun getCacheStrategy(): CacheStrategy {
        return cacheStrategy
    }

    fun getResponseBodyBytes(): ByteArray {
        return responseBodyBytes
    }

    /**
     * Age and ttl are both in milliseconds and the check is strict: stored at 1000 with ttl 60000,
     * the entry is still live at 61000 and expired at 61001.
     */
    fun isExpired(): Boolean {
        val age = System.currentTimeMillis() - timestamp
        return age > cacheStrategy.ttl
    }

    fun buildResponseBody(): ResponseBody {
        return ResponseBody.create(contentType, responseBodyBytes)
    }

    /**
     * Each call wraps the stored bytes in a new body, so one entry can be served any number of
     * times.
     */
    fun buildResponse(): Response {
        return responseWithoutBody.newBuilder()
            .body(buildResponseBody())
            .build()
    }

    fun createResponse(): Response = buildResponse()

    override fun toString(): String {
        return "CacheEntry(" +
            "responseWithoutBody=$responseWithoutBody, " +
            "responseBodyBytes=${Arrays.toString(responseBodyBytes)}, " +
            "contentType=$contentType, " +
            "timestamp=$timestamp, " +
            "cacheStrategy=$cacheStrategy" +
            ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CacheEntry

        if (timestamp != other.timestamp) return false
        if (responseWithoutBody != other.responseWithoutBody) return false
        if (!Arrays.equals(responseBodyBytes, other.responseBodyBytes)) return false
        if (contentType != other.contentType) return false
        if (cacheStrategy != other.cacheStrategy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + responseWithoutBody.hashCode()
        result = 31 * result + Arrays.hashCode(responseBodyBytes)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + cacheStrategy.hashCode()
        return result
    }
}

val CacheEntry.cacheStrategy: CacheStrategy get() = getCacheStrategy()
