/*
 * Builds cache keys: buildRequestKey makes a raw key from the normalized URL, plus a body hash for
 * POST, and generateKey maps it to its MD5 form, memoized per raw key.
 */
package prefetch.cache

import app.prefetch2.PrefetchUtils
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request
import okio.Buffer

internal object CacheKeyGenerator : CacheApi {
    private val keyCache = ConcurrentHashMap<String, String>()

    override fun generateKey(request: Request): String? {
        val cacheKeyToLook = buildRequestKey(request) ?: return null
        // On a miss this falls back to the raw key when md5 gives null; putIfAbsent returns any
        // value another thread stored first, so concurrent callers agree on one key.
        return keyCache[cacheKeyToLook] ?: run {
            val cacheKeyToStore = PrefetchUtils.md5(cacheKeyToLook) ?: cacheKeyToLook
            keyCache.putIfAbsent(cacheKeyToLook, cacheKeyToStore) ?: cacheKeyToStore
        }
    }

    fun buildRequestKey(request: Request): String? {
        val rr = request.newBuilder().build()
        // Other methods yield null, so generateKey yields null for them.
        return when (rr.method()) {
            "GET" -> {
                PrefetchUtils.normalizedUrl(rr)
            }

            "POST" -> {
                // POST requests are also keyed on a hash of their body
                val body = rr.body()
                if (body != null) {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    val bodyString = buffer.readUtf8()
                    val stringHashKey = PrefetchUtils.stringHashKey(bodyString)
                    PrefetchUtils.normalizedUrl(rr) + "|" + stringHashKey
                } else {
                    PrefetchUtils.normalizedUrl(rr)
                }
            }

            else -> null
        }
    }
}
