/*
 * Tests the prefetch cache, its key generator and the registry of cached APIs. An entry wraps a
 * finished OkHttp response with its body bytes, media type, creation time and strategy. A one-time
 * entry is gone after its first lookup, an ExpireUntil entry is returned until its TTL has passed
 * since its timestamp, and an expired entry is dropped when looked up. Keys ignore ordering in
 * queries and JSON bodies.
 */
package prefetch.cache

import app.network.cache.CacheRegistry
import app.network.cache.CachedApi
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefetchCacheTest {

    @After
    fun tearDown() {
        // Both are shared objects, so entries or registered APIs would otherwise carry into the
        // next test.
        PrefetchCache.clear()
        CacheRegistry.clear()
    }

    /**
     * The timestamp defaults to now; passing an earlier one ages the entry.
     */
    private fun entry(strategy: CacheStrategy, timestamp: Long = System.currentTimeMillis()): CacheEntry {
        val response = Response.Builder().request(Request.Builder().url("https://foody.test/api/driver/profile").build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        return CacheEntry(response, "{\"code\":0}".toByteArray(), MediaType.parse("application/json"), timestamp, strategy)
    }

    @Test
    fun oneTimeEntryIsServedOnceAndAKeptEntryUntilItsTtl() {
        PrefetchCache.put("once", entry(CacheStrategy.OneTimeUsageWithExpire(60_000)))
        // The first lookup returns the entry, and the response it rebuilds carries the stored
        // body.
        assertEquals("{\"code\":0}", PrefetchCache["once"]!!.buildResponse().body()!!.string())
        assertNull(PrefetchCache["once"])

        val kept = entry(CacheStrategy.ExpireUntil(60_000))
        PrefetchCache.put("kept", kept)
        assertSame(kept, PrefetchCache["kept"])
        // A second lookup returns the same instance, so a kept entry is not used up by being read.
        assertSame(kept, PrefetchCache["kept"])
    }

    @Test
    fun expiredEntryIsDroppedOnLookup() {
        // An entry 501 ms old against a 500 ms TTL is expired by 1 ms.
        PrefetchCache.put("old", entry(CacheStrategy.ExpireUntil(500), timestamp = System.currentTimeMillis() - 501))
        // The membership check still finds it, because the expired entry is only dropped by a
        // lookup.
        assertTrue("old" in PrefetchCache)
        assertNull(PrefetchCache["old"])
        assertTrue("old" !in PrefetchCache)
        // The same TTL at 400 ms old is not yet expired.
        assertNotNull(entry(CacheStrategy.ExpireUntil(500), System.currentTimeMillis() - 400).takeUnless { it.isExpired() })
    }

    @Test
    fun keysIgnoreQueryOrderAndJsonKeyOrderButNotValues() {
        val get = { url: String -> Request.Builder().url(url).build() }
        assertEquals(
            CacheKeyGenerator.generateKey(get("https://foody.test/api/x?b=2&a=1")),
            CacheKeyGenerator.generateKey(get("https://foody.test/api/x?a=1&b=2"))
        )
        val post = { body: String ->
            Request.Builder().url("https://foody.test/api/v1/heatmap")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        }
        // Arrays match regardless of element order too: [2,3] and [3,2] give one key.
        assertEquals(CacheKeyGenerator.generateKey(post("{\"a\":1,\"b\":[2,3]}")), CacheKeyGenerator.generateKey(post("{\"b\":[3,2],\"a\":1}")))
        assertNotEquals(CacheKeyGenerator.generateKey(post("{\"a\":1}")), CacheKeyGenerator.generateKey(post("{\"a\":2}")))
        // A DELETE request gets no key, so it cannot be cached.
        assertNull(CacheKeyGenerator.generateKey(Request.Builder().url("https://foody.test/api/x").delete().build()))
    }

    @Test
    fun registeredApiIsFoundByItsPathAndKeyAndItsRequestIsMarked() {
        val api = object : CachedApi() {
            override fun createRequest() = Request.Builder().url("https://foody.test/api/driver/profile?lang=th").build()
        }
        CacheRegistry.register(api)
        // The query ?lang=th is not part of hostAndPath.
        assertEquals("https://foody.test/api/driver/profile", api.hostAndPath)
        assertEquals("1", api.request!!.header("x-foody-prefetch"))
        assertSame(api, CacheRegistry.findApi(api.hostAndPath!!, api.cacheKey!!))
        // No strategy was set on the API, so the one it carries is the one-time kind.
        assertTrue(api.cacheStrategy is CacheStrategy.OneTimeUsageWithExpire)
    }
}
