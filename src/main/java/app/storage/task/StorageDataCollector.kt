/*
 * Measures this app's storage use and packs it into one StorageInfo. It walks the internal root,
 * the external root and the install folder in parallel on the IO dispatcher, builds a PayloadItem
 * for every file and folder, and narrows them with storageConfig: collect everything or only
 * monitored subtrees, then a size threshold and a blacklist. The kept items get their root
 * prefixes masked and are serialized to a JSON payload. App, cache and data sizes come next, from
 * StorageStatsManager on O and later or from reflective getPackageSizeInfo calls below that.
 * Install times and total disk size come last, and all steps write into the same StorageInfo in
 * that order.
 */
package app.storage.task

import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.UserHandle
import android.os.storage.StorageManager
import androidx.annotation.RequiresApi
import app.foreground.AppContextHolder as AppContext
import appinfo.InstallTimes
import com.dalveren.luban.api.storage.data.PayloadItem
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.storage.data.StorageInfo
import config.RemoteConfig.StorageConfig
import disk.DiskUsage
import java.io.File
import java.lang.reflect.Method
import java.util.UUID
import json.JsonConverter as LcpJsonSerializer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import android.content.pm.IPackageStatsObserver
import reflect.ReflectionUtils
import storage.filemeta.FileMetaInfoManager

class StorageDataCollector(private val storageConfig: StorageConfig) {

    /**
     * Runs the three fill steps in a fixed order on one StorageInfo, and collectCost records the
     * wall-clock milliseconds for all of them together.
     */
    suspend fun collectStorageInfo(): StorageInfo {
        return try {
            val start = System.currentTimeMillis()
            val storageInfo = StorageInfo()

            collectInRoots(storageInfo)

            fillAppSizes(storageInfo)

            fillSystemInfo(storageInfo)

            storageInfo.collectCost = System.currentTimeMillis() - start

            storageInfo
        } catch (exception: CancellationException) {
            // Cancellation is rethrown before the Throwable branch so that this catch-all doesn't
            // swallow coroutine cancellation.
            throw exception
        } catch (exception: Throwable) {
            LLog.error(TAG, "collect(), error: ${exception.message}")
            // Any other failure throws away partial results and returns an empty StorageInfo, so
            // only cancellation reaches the caller.
            StorageInfo() // 空信息
        }
    }

    /**
     * 在 app 目录收集数据
     * @param storageInfo StorageInfo
     */
    private suspend fun collectInRoots(storageInfo: StorageInfo) {
        // 收集内外存、安装包路径信息
        val internalRootPath = internalRootPath() ?: ""
        val externalRootPath = externalRootPath() ?: ""
        val pkgResPath = AppContext.context?.packageResourcePath ?: ""
        LLog.info(TAG, "internalRootPath: $internalRootPath, externalRootPath: $externalRootPath, pkgResPath:$pkgResPath")
        // If any of the three roots can't be resolved, the whole tree scan is skipped, and
        // storageInfo keeps whatever size and payload values it already had.
        if (internalRootPath.isEmpty() || externalRootPath.isEmpty() || pkgResPath.isEmpty()) {
            LLog.error(TAG, "root Path is empty")
            return
        }

        withContext(Dispatchers.IO) {
            val internalTreePayloadItems = mutableListOf<PayloadItem>()
            val externalTreePayloadItems = mutableListOf<PayloadItem>()
            // Each async scan fills its own list, so the concurrent coroutines never add to a
            // shared list; for an APK path like /x/pkg/base.apk the install scan walks /x/pkg, and
            // its null container means only the totals are kept.
            val internalDefer = async { scanFileTree(File(internalRootPath), internalTreePayloadItems, 0) }
            val externalDefer = async { scanFileTree(File(externalRootPath), externalTreePayloadItems, 0) }
            val pkgResDefer = async { scanFileTree(File(pkgResPath).parentFile, null, 0) }

            // first is the summed file size; the disk-size half of the pair is not used for these
            // three totals.
            storageInfo.externalSize = externalDefer.await().first
            storageInfo.internalSize = internalDefer.await().first
            storageInfo.installSize = pkgResDefer.await().first

            val allPayloadItems = mutableListOf<PayloadItem>().apply {
                addAll(internalTreePayloadItems)
                addAll(externalTreePayloadItems)
            }
            // Folders are stored as copy() results taken before the masking step below reassigns
            // path on the original items.
            allPayloadItems.filter { it.isFolder }.forEach { folderPayloadItem ->
                storageInfo.allFolders.add(folderPayloadItem.copy())
            }
            LLog.info(TAG, "all Folder count: ${storageInfo.allFolders.size}")

            // matchItems
            val matchItems = mutableSetOf<PayloadItem>()
            if (storageConfig.collectAll) {
                // 如果 collectAll == true 表示全量收集
                matchItems.addAll(internalTreePayloadItems)
                matchItems.addAll(externalTreePayloadItems)
            } else {
                storageConfig.monitorItems.forEach { storageItem ->
                    val monitorItemFullPath = when (storageItem.type) {
                        0 -> internalRootPath
                        1 -> externalRootPath
                        else -> return@forEach
                    } + File.separator + storageItem.relativePath
                    LLog.info(TAG, "monitorItemFullPath: $monitorItemFullPath")
                    val items = when (storageItem.type) {
                        0 -> internalTreePayloadItems
                        1 -> externalTreePayloadItems
                        else -> return@forEach
                    }.filter { it.path.contains(monitorItemFullPath) }
                    matchItems.addAll(items)
                }
            }
            FileMetaInfoManager.addFileMetas(matchItems, storageConfig)
            // pageId is only counted and logged here; nothing below depends on it.
            val pageInfoAttachedCount = matchItems.count { it.pageId.isNotEmpty() }
            matchItems.forEach {
                if (it.pageId.isNotEmpty()) {
                    LLog.debug(TAG, "find pageId: ${it.pageId} for path: ${it.path}")
                }
            }
            LLog.debug(TAG, "with PageInfo file count: $pageInfoAttachedCount")
            LLog.info(TAG, "matchItems size: ${matchItems.size}")

            // blacklist paths
            val pageInfoMatchItems = mutableSetOf<String>()
            // Blacklist entries resolve to full paths the same way as monitor items, and unknown
            // types are dropped.
            storageConfig.blacklist.forEach { pageItem ->
                val pageItemFullPath = when (pageItem.type) {
                    0 -> internalRootPath
                    1 -> externalRootPath
                    else -> return@forEach
                } + File.separator + pageItem.relativePath
                pageInfoMatchItems.add(pageItemFullPath)
            }

            // filter by size and blacklist
            val filterItems = matchItems
                .filter { it.diskSize > storageConfig.sizeThreshold }
                .filter { payloadItem ->
                    pageInfoMatchItems.all { !payloadItem.path.contains(it) }
                }.toMutableList()
            // Ascending level puts the roots (level 0) first; sortBy is stable, so items on the
            // same level keep the post-order of the scan.
            filterItems.sortBy { it.level }

            // replace path
            val maskedItems = filterItems.map { payloadItem ->
                payloadItem.path = maskRootPaths(payloadItem.path)
                payloadItem
            }
            LLog.info(TAG, "filter by blacklist matchItems size: ${maskedItems.size} ")
            // 打包数据
            storageInfo.itemList = maskedItems
            storageInfo.payload = LcpJsonSerializer.serialize(maskedItems) ?: ""
            // Debug builds only: writes the payload to storage.json in cacheDir, or in the working
            // directory when there is no context.
            if (AppContext.isDebug) {
                val payloadFile = File(AppContext.context?.cacheDir ?: File("."), "storage.json")
                payloadFile.writeText(storageInfo.payload) // for debug
                LLog.info(TAG, "payload string has been output to ${payloadFile.path}")
            }
            LLog.info(TAG, "payload length : ${storageInfo.payload.length}")
        }
    }

    /**
     * Without a context, or when the query yields null, the four size fields are left untouched.
     */
    private suspend fun fillAppSizes(storageInfo: StorageInfo) {
        val context = AppContext.context ?: return
        LLog.info(TAG, "packagerManeger: ${context.packageManager}")
        val diskInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            queryStorageStats(context)
        } else {
            queryPackageSizeLegacy(context)
        }
        diskInfo?.let {
            storageInfo.appSize = it.appSize
            storageInfo.cacheSize = it.cacheSize
            storageInfo.dataSize = it.dataSize
            storageInfo.totalSize = it.totalSize
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun queryStorageStats(context: Context): DiskUsage? {
        return try {
            val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            LLog.info(TAG, "dataDir: ${context.dataDir.path}")
            val uuid = storageManager.getUuidForPath(context.dataDir)
            val uid = context.applicationInfo.uid
            val storageStats = storageStatsManager.queryStatsForPackage(uuid, context.packageName, UserHandle.getUserHandleForUid(uid))
            // StorageStats.dataBytes already includes cacheBytes, so cache is subtracted from data
            // but not from the total; appBytes 50, dataBytes 30 and cacheBytes 10 give data 20,
            // cache 10 and total 80.
            DiskUsage(
                appSize = storageStats.appBytes,
                dataSize = storageStats.dataBytes - storageStats.cacheBytes,
                cacheSize = storageStats.cacheBytes,
                totalSize = storageStats.appBytes + storageStats.dataBytes
            ).apply {
                LLog.info(TAG, "diskInfo: $this")
            }
        } catch (exception: Throwable) {
            // Any failure yields null, which fillAppSizes treats as no result.
            LLog.error(TAG, "getAppDiskInfo26:error msg: ${exception.message}")
            null
        }
    }

    private suspend fun queryPackageSizeLegacy(context: Context): DiskUsage? {
        // Suspends until the continuation passed to PackageSizeCallback is resumed; if the
        // public-signature lookup or invoke throws, the continuation goes to the reflection
        // fallback instead.
        return suspendCoroutine {
            try {
                val getPackageSizeInfoMethod = PackageManager::class.java.getMethod(
                    "getPackageSizeInfo", String::class.java, IPackageStatsObserver::class.java
                )
                getPackageSizeInfoMethod.isAccessible = true
                getPackageSizeInfoMethod.invoke(context.packageManager, context.packageName, PackageSizeCallback(it))
            } catch (exception: Throwable) {
                LLog.error(TAG, "getAppDiskInfoLegacy : error msg: ${exception.message}")
                queryPackageSizeByReflection(context, it)
            }
        }
    }

    /**
     * Tries each known getPackageSizeInfo variant for this SDK level in turn and hands the
     * continuation to the first one found.
     */
    private fun queryPackageSizeByReflection(context: Context, continuation: Continuation<DiskUsage?>) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Below SDK 24, look up getPackageSizeInfo
                var method: Method? = ReflectionUtils.findMethod(
                    context.packageManager, "getPackageSizeInfo",
                    String::class.java, Int::class.java, IPackageStatsObserver::class.java
                )
                if (method != null) {
                    method.isAccessible = true
                    method.invoke(context.packageManager, context.packageName, 0, PackageSizeCallback(continuation))
                    // Returning right after the hand-off keeps the trailing resume from running
                    // too; resuming a continuation twice throws IllegalStateException.
                    return
                }
                method = ReflectionUtils.findMethod(
                    context.packageManager, "getPackageSizeInfo",
                    String::class.java, IPackageStatsObserver::class.java
                )
                if (method != null) {
                    method.isAccessible = true
                    method.invoke(context.packageManager, context.packageName, PackageSizeCallback(continuation))
                    return
                }
            } else {
                // SDK 24 and above, look up getPackageSizeInfoAsUser
                val method = ReflectionUtils.findMethod(
                    context.packageManager, "getPackageSizeInfoAsUser",
                    String::class.java, Int::class.java, IPackageStatsObserver::class.java
                )
                if (method != null) {
                    method.isAccessible = true
                    method.invoke(context.packageManager, context.packageName, 0, PackageSizeCallback(continuation))
                    return
                }
            }
        } catch (exception: Throwable) {
            LLog.info(TAG, "errMsg: ${exception.message}")
        }
        // Reached when no variant exists or any call threw, and it completes the suspended caller
        // with a default DiskUsage rather than leaving it waiting.
        continuation.resume(DiskUsage())
    }

    private fun fillSystemInfo(storageInfo: StorageInfo) {
        // Missing install times are stored as 0.
        storageInfo.appFirstInstallData = InstallTimes.firstInstallTime() ?: 0
        storageInfo.appLastUpdateData = InstallTimes.lastUpdateTime() ?: 0
        val context = AppContext.context
        // diskTotalSize is -1 without a context, 0 below O, and otherwise whatever
        // getTotalDiskSize returns, which is also -1 on failure.
        storageInfo.diskTotalSize = if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getTotalDiskSize(context, null)
            else 0
        } else -1

        // 黑名单也封装一下
        storageInfo.blackConfig = LcpJsonSerializer.serialize(storageConfig.blacklist) ?: ""
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun getTotalDiskSize(context: Context, fsUuid: String?): Long {
        return try {
            // A null fsUuid means the default internal volume; a malformed string makes
            // UUID.fromString throw, which the catch turns into -1.
            val uuid = if (fsUuid == null) StorageManager.UUID_DEFAULT else UUID.fromString(fsUuid)
            val stats = context.getSystemService(StorageStatsManager::class.java)
            stats.getTotalBytes(uuid)
        } catch (e: Throwable) {
            LLog.error(TAG, "getTotalDiskSize, err msg: " + e.message)
            -1
        }
    }

    /**
     * Walks the file tree, sums file and disk sizes of every folder, and adds each visited item to [container].
     * @return file size and disk size of [file]
     */
    fun scanFileTree(file: File?, container: MutableList<PayloadItem>?, level: Int): Pair<Long, Long> {
        if (file != null && file.exists()) {
            val item = createPayloadItem(file)
            item.level = level
            if (file.isDirectory) {
                var fileSize = item.fileSize
                var diskSize = item.diskSize
                file.listFiles()?.forEach { child ->
                    val childSizes = scanFileTree(child, container, level + 1)
                    fileSize += childSizes.first
                    diskSize += childSizes.second
                }
                item.fileSize = fileSize
                item.diskSize = diskSize
            }
            container?.add(item)
            return Pair(item.fileSize, item.diskSize)
        }
        return Pair(0L, 0L)
    }

    companion object {
        private const val TAG = "STORAGE_StorageDataCollectorV2"

        /** Turns full paths into the form with root codes. */
        val pathReplacer = TaskPaths

        /**
         * String.replace rewrites every occurrence, not just a leading prefix, and the internal
         * root is replaced before the external one.
         */
        fun maskRootPaths(path: String): String {
            return path
                .replace(internalRootPath() ?: "", "0")
                .replace(externalRootPath() ?: "", "1")
        }
    }
}
