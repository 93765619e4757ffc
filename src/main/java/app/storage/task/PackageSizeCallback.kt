package app.storage.task

import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageStats
import disk.DiskUsage
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes [continuation] with the app's sizes once the package manager has measured them (empty when it failed). */
class PackageSizeCallback(private val continuation: Continuation<DiskUsage?>) : IPackageStatsObserver.Stub() {
    override fun onGetStatsCompleted(stats: PackageStats?, succeeded: Boolean) {
        if (!succeeded || stats == null) {
            continuation.resume(DiskUsage())
            return
        }
        continuation.resume(
            DiskUsage(
                appSize = stats.codeSize,
                dataSize = stats.dataSize,
                cacheSize = stats.cacheSize,
                totalSize = stats.codeSize + stats.dataSize + stats.cacheSize,
            )
        )
    }
}
