/*
 * Helpers for a prefetch layer over OkHttp: they mark and detect prefetch requests by a header,
 * read a response flag that disables prefetch, and derive keys for requests and bodies.
 * normalizedUrl and stringHashKey ignore parameter and JSON ordering, so equivalent requests map
 * to the same key.
 */
package app.prefetch2

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.security.MessageDigest
import okhttp3.Request
import okhttp3.Response

internal object PrefetchUtils {

  /**
   * header replaces any earlier value of that name, so marking twice still leaves one header.
   */
  fun Request.addPrefetchHeader(): Request {
    return newBuilder()
      .header("x-foody-prefetch", "1")
      .build()
  }

  private fun defaultPort(scheme: String): Int {
    return when (scheme) {
      "http" -> 80
      "https" -> 443
      else -> -1
    }
  }

  // Hash of a JSON tree that ignores array element order and object key order
  private fun jsonHash(element: JsonElement): Long {
    return when {
      element.isJsonNull -> 0L
      element.isJsonPrimitive -> element.asJsonPrimitive.hashCode().toLong()
      // Element hashes are sorted before folding, so [1,2] and [2,1] hash alike while duplicates
      // still count; Long overflow just wraps.
      element.isJsonArray -> element.asJsonArray.map { jsonHash(it) }.sorted()
        .fold(1L) { acc, hash -> 31 * acc + hash }
      // Entries are sorted by key, so key order never changes the result.
      element.isJsonObject -> element.asJsonObject.entrySet()
        .sortedWith(compareBy { it.key })
        .fold(1L) { acc, entry ->
          31 * acc + entry.key.hashCode() * 31 + jsonHash(entry.value)
        }
      else -> element.hashCode().toLong()
    }
  }

  /**
   * Text that is not valid JSON falls back to the String hash code.
   */
  fun stringHashKey(value: String): String {
    return try {
      JsonParser.parseString(value).let { element ->
        jsonHash(element).toString()
      }
    } catch (e: Exception) {
      value.hashCode().toString()
    }
  }

  // Rebuilds the URL with its query parameters sorted by name, then by value
  fun Request.normalizedUrl(): String {
    val url = url()
    if (url.querySize() == 0) {
      return url.toString()
    }
    // Any exception while rebuilding falls back to the URL unchanged.
    return runCatching {

      val queryPairs = mutableListOf<Pair<String, String>>()
      for (i in 0 until url.querySize()) {
        val name = url.queryParameterName(i) ?: continue
        // A valueless parameter gets an empty value, so ?a&b=1 comes out as ?a=&b=1.
        val value = url.queryParameterValue(i) ?: ""
        queryPairs.add(name to value)
      }

      // Example: ?b=2&a=3&a=1 becomes ?a=1&a=3&b=2.
      queryPairs.sortWith(
        compareBy<Pair<String, String>> { it.first }
          .thenBy { it.second }
      )

      buildString {
        append(url.scheme()).append("://").append(url.host())
        // Default ports are omitted: https on 443 prints none, while https on 8443 prints :8443.
        if (url.port() != defaultPort(url.scheme())) {
          append(":").append(url.port())
        }
        append(url.encodedPath())
        if (queryPairs.isNotEmpty()) {
          append("?")
          // Re-encoded with form encoding, so a space becomes + rather than %20.
          append(queryPairs.joinToString("&") {
            "${URLEncoder.encode(it.first, "UTF-8")}=${URLEncoder.encode(it.second, "UTF-8")}"
          })
        }
      }
    }.getOrElse { url.toString() }
  }

  fun Response.isPrefetchDisabled(): Boolean {
    return this.header("X-SF-Disable-Prefetch") == "1"
  }

  fun md5(content: String): String? {
    return try {
      // Hex of the digest of the UTF-8 bytes, two lowercase digits per byte; null if hashing
      // fails.
      MessageDigest.getInstance("MD5").digest(content.toByteArray())
        .joinToString(separator = "") { "%02x".format(it) }
    } catch (e: Exception) {
      null
    }
  }

  fun Request.hasPrefetchHeader(): Boolean {
    return this.header("x-foody-prefetch") == "1"
  }

  fun Request.baseUrl(): String {

    return this.url().scheme() + "://" + this.url().host() + this.url().encodedPath()
  }

  // The same helpers as calls on the object, as PrefetchUtils.normalizedUrl(request) and the like
  @JvmName("normalizedUrlOf")
  fun normalizedUrl(request: Request): String = request.normalizedUrl()

  @JvmName("isPrefetchDisabledOf")
  fun isPrefetchDisabled(response: Response): Boolean = response.isPrefetchDisabled()

  @JvmName("hasPrefetchHeaderOf")
  fun hasPrefetchHeader(request: Request): Boolean = request.hasPrefetchHeader()

  @JvmName("baseUrlOf")
  fun baseUrl(request: Request): String = request.baseUrl()
}
