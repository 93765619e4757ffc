package cache

import app.foreground.AppContextHolder
import callback.NamedPlainTask
import java.io.File
import networkconfig.NetworkConfig
import okhttp3.Cache
import okhttp3.SafelyInternalCache

/**
 * Sets up the HTTP cache ("HTTP_CACHE" in the cache dir) that the network client is built with,
 * guarded so that a broken cache entry reads as a miss.
 */
class CacheInitTask : NamedPlainTask("CacheInitTask") {

    override fun run() {
        val cache = Cache(File(AppContextHolder.getAppContext().cacheDir, "HTTP_CACHE"), MAX_SIZE)
        SafelyInternalCache.hook(cache)
        NetworkConfig.httpCache = cache
    }

    companion object {
        private const val MAX_SIZE = 20L * 1024 * 1024
    }
}
