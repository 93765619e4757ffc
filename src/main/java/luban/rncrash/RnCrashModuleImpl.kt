/*
 * Satisfies RnCrash2ModuleApi without doing any work. The report methods return at once, and the
 * lock, cache directory and React package getters all return null, which the nullable return types
 * already require callers to handle.
 */
package luban.rncrash

import cache.CacheDirectory
import com.facebook.react.ReactPackage
import com.dalveren.luban.api.rncrash2.RnCrash2ModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class RnCrashModuleImpl : RnCrash2ModuleApi {
    override suspend fun reportExistsData() {
    }

    override fun collectAndReport(data: String) {
    }

    override fun reportRnCrashData(
        file: File?,
        eventUUID: String,
    ) {
    }

    override fun fileLock(): Lock? {
        return null
    }

    override fun cacheDir(): CacheDirectory? {
        return null
    }

    override fun provideRNCrashFeaturesReactPackage(): ReactPackage? {
        return null
    }
}
