package app.prefetch.records

import java.util.UUID

/**
 * Record of a prefetch cache hit or miss for a request
 */
data class RNHitRecord(
  val id: String = UUID.randomUUID().toString(),
  val timestamp: Long = System.currentTimeMillis(),
  val url: String,
  val method: String,
  val isHit: Boolean,
  val hitReason: String,
  val requestCacheKey: String? = null,
  val cacheStrategy: String? = null,
  val requestHeaders: Map<String, String>? = null,
  val requestBody: String? = null
)
