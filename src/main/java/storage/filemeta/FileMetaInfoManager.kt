/*
 * Records where files on disk came from (source type, url) in a per-path map, persists that map as
 * a JSON file, and later copies the recorded pageId onto scanned payload items. startSync loads
 * the JSON once; the launch* entry points run on a worker scope, are dropped until storage is on
 * and the sync has finished, then funnel into addFileMeta. launchFlush writes the map back, and
 * fillPageInfo matches payload items against it, builds per-folder pageId size summaries and
 * prunes unmatched entries. fileMetaCache is shared state guarded by one Mutex; disk access
 * additionally takes the storage module's file lock inside that mutex.
 */
package storage.filemeta

import app.storage.task.TaskPaths
import base.LuBanContext
import com.google.gson.Gson
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.api.storage.data.PayloadItem
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.storage.business.pageid.SourceType
import config.RemoteConfig
import dispatchers.AppDispatchers
import fileio.FileWriter
import fileutil.combine
import fileutil.combineForWrite
import com.google.gson.reflect.TypeToken
import json.JsonConverter as JsonSerializer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Cache
import okhttp3.HttpUrl
import service.ServiceLocator
import app.service.ServiceRegistry
import settings.AppSettings
import util.LazyFactory

object FileMetaInfoManager {

    private const val TAG = "STORAGE_FileMetaInfoManager"
    private const val FILE_META_INFO = "file_meta.json"
    private const val GLIDE_CACHE_FOLDER = "image_manager_disk_cache"
    private const val TMP_EXTENSION = ".tmp"

    @Volatile
    private var synced = false

    /**
     * Subdirectory names under the app cache dir that addHttpFile scans for files whose path
     * contains a request's cache key.
     */
    private val cacheTypes = listOf("HTTP_CACHE", "REACT_HTTP_CACHE_NETWORKING", "REACT_HTTP_CACHE_FRESCO")
    /**
     * Path to set of meta records; startSync replaces it wholesale, addFileMeta mutates it and
     * fillPageInfo prunes it, each under mutex.
     */
    private var fileMetaCache = hashMapOf<String, HashSet<FileMetaInfo>>()
    /**
     * Url string to the Cache.key taken when the request started, so the later finish call can
     * find the stored file.
     */
    private val httpKeyMap = hashMapOf<String, String>()

    /**
     * Kotlin's Mutex is not reentrant: code already inside withLock (fillPageInfo) must only call
     * helpers that do not lock again, such as findMetaPair and assignFolderPageIds.
     */
    private val mutex = Mutex()
    private val scope by LazyFactory.create(object: () -> CoroutineScope{
        override fun invoke() = CoroutineScope(AppDispatchers.worker)
    })
    /**
     * Falls back to "." when no context is available and to an empty list if building fails, in
     * which case addHttpFile finds no files.
     */
    private val cacheDirs by LazyFactory.create(object : () -> List<File> {
        override fun invoke(): List<File> = runCatching {
            cacheTypes.map { File(LuBanContext.context?.cacheDir ?: File("."), it) }.toMutableList()
        }.getOrElse { arrayListOf() }
    })

    /**
     * Resolved once at object initialization: service locator first, then the registered provider.
     * In debug builds a missing provider throws and fails initialization; otherwise storageApi may
     * stay null and every ?. call on it is skipped, so sync reads nothing and flush writes
     * nothing.
     */
    private var storageApi: StorageModuleApi? = run {
        val api: StorageModuleApi? = try {
            ServiceLocator.get(StorageModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        // fall back to the registered provider when the service is not deployed yet
        api ?: if (LuBanContext.debug) {
            @Suppress("UNCHECKED_CAST")
            val provider = ServiceRegistry.providers[StorageModuleApi::class.java]
            provider?.invoke() as? StorageModuleApi
                ?: throw RuntimeException("get " + StorageModuleApi::class.java.name
                        + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            try {
                @Suppress("UNCHECKED_CAST")
                val provider = ServiceRegistry.providers[StorageModuleApi::class.java]
                provider?.invoke() as? StorageModuleApi
            } catch (e: Throwable) {
                null
            }
        }
    }

    fun startSync() {
        scope.launch {
            try {
                LLog.i(TAG, "sync, start")
                mutex.withLock {
                    var jsonStr = ""
                    // The cross-process file lock is held only around the read, nested inside the
                    // mutex; launchFlush takes them in the same order.
                    storageApi?.fileLock()?.lock()
                    try {
                        val file = storageApi?.cacheDir()?.combine(FILE_META_INFO)?.takeIf { it.exists() }
                        if (file != null) {
                            jsonStr = file.readText()
                        }
                    } finally {
                        storageApi?.fileLock()?.unlock()
                    }
                    LLog.i(TAG, "jsonStr is empty? ${jsonStr.isEmpty()}")
                    // A missing file, empty text or null parse result leaves the current cache
                    // unchanged.
                    if (jsonStr.isNotEmpty()) {
                        val map: HashMap<String, HashSet<FileMetaInfo>>? =
                            Gson().fromJson(jsonStr, object : TypeToken<HashMap<String, HashSet<FileMetaInfo>>>() {}.type)
                        if (map != null) {
                            fileMetaCache = map
                        }
                    }
                }
                // Also set when no file existed, so checkInit passes afterwards; an exception
                // skips this, so the next launch* call retries the sync.
                synced = true
                LLog.i(TAG, "sync ${fileMetaCache.size} record from disk")
            } catch (e: Throwable) {
                LLog.e(TAG, "sync, err: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun launchAddFile(type: Int, path: String) {
        scope.launch {
            // Events arriving before the sync completes are dropped, not queued.
            if (checkInit().not()) return@launch

            addFile(type, path)
        }
    }

    fun launchAddGlideFile(url: String, fileKey: String) {
        scope.launch {
            if (checkInit().not()) return@launch

            addGlideFile(url, fileKey)
        }
    }

    fun addCacheDirs(dirs: List<File>) {
    }

    fun ignoreDirs(dirs: List<File>) = addCacheDirs(dirs)

    fun launchAddHttpFile(url: HttpUrl, start: Boolean) {
        scope.launch {
            if (checkInit().not()) return@launch

            addHttpFile(url, start)
        }
    }

    fun launchFlush() {
        scope.launch {
            try {
                LLog.i(TAG, "flush, record size: ${fileMetaCache.size}")
                mutex.withLock {
                    // Serialized inside the mutex so the snapshot is consistent with concurrent
                    // adds; a null result writes empty text.
                    val str = JsonSerializer.toJson(fileMetaCache) ?: ""
                    storageApi?.fileLock()?.lock()
                    try {
                        storageApi?.cacheDir()?.combineForWrite(FILE_META_INFO)?.let { file ->
                            FileWriter.write(file) {
                                it.append(str)
                            }
                        }
                    } finally {
                        storageApi?.fileLock()?.unlock()
                    }
                }
            } catch (e: Throwable) {
                LLog.e(TAG, "flush, err:${e.message}")
            }
        }
    }

    private fun checkInit(): Boolean {
        if (AppSettings.isStorageOn().not()) {
            LLog.i(TAG, "checkInit failed, storageOn = false")
            return false
        }

        // Each call made before the first sync finishes launches another sync; they run one after
        // another under the mutex.
        if (synced.not()) {
            startSync()
            LLog.i(TAG, "checkInit failed, has not sync from disk")
            return false
        }
        return true
    }

    private suspend fun addFileMeta(path: String, metaInfo: FileMetaInfo) {
        try {
            LLog.i(TAG, "add, path: $path, metaInfo: $metaInfo")
            mutex.withLock {
                val fileMetaSet = fileMetaCache[path]
                if (fileMetaSet.isNullOrEmpty()) {
                    LLog.i(TAG, "fileMetaSet is empty")
                    HashSet<FileMetaInfo>().apply {
                        add(metaInfo)
                    }.let {
                        fileMetaCache[path] = it
                    }
                } else {
                    LLog.i(TAG, "fileMetaSet size: ${fileMetaSet.size}")

                    // Uses FileMetaInfo equality; a match bumps count and refreshes time instead
                    // of adding a second record.
                    val foundMatchedInfo = fileMetaSet.find { it == metaInfo }
                    LLog.i(TAG, "found matched MetaInfo: $foundMatchedInfo")
                    if (foundMatchedInfo == null) {
                        fileMetaSet.add(metaInfo)
                    } else {
                        LLog.i(TAG, "update metaInfo")
                        foundMatchedInfo.count += 1
                        foundMatchedInfo.time = System.currentTimeMillis()
                    }
                }
            }

        } catch (e: Throwable) {
            LLog.e(TAG, "add, err: ${e.message}")
        }
    }

    private suspend fun addFile(type: Int, filePath: String) {
        LLog.i(TAG, "addFile path: $filePath")
        (SourceType.values().find { it.type == type } ?: SourceType.OPEN_R).let { sourceType ->
            addFileMeta(filePath, FileMetaInfo.create(sourceType))
        }
    }

    private suspend fun addGlideFile(url: String, fileKey: String) {
        LLog.i(TAG, "addGlideFile: url: $url, fileKey: $fileKey")
        val cacheDir = LuBanContext.context?.cacheDir ?: return
        val imageDir = File(cacheDir, GLIDE_CACHE_FOLDER)
        // listFiles gives null when the folder is missing or not a directory, which ends the call
        // silently.
        val files = imageDir.listFiles() ?: return
        // Every file whose path contains fileKey gets its own record carrying the same url.
        files.filter { it.path.contains(fileKey) }.forEach {
            val fileMetaInfo = FileMetaInfo.create(SourceType.IMAGE).apply {
                this.url = url
            }
            FileMetaInfoManager.addFileMeta(it.path, fileMetaInfo)
        }
    }

    private suspend fun addHttpFile(url: HttpUrl, start: Boolean) {
        LLog.i(TAG, "addHttpFile: url: $url, start: $start")
        // The start call only remembers the key; files are looked up on the later start=false call
        // for the same url.
        if (start) {
            val key = Cache.key(url)
            LLog.i(TAG, "origin key: $key")
            httpKeyMap[url.toString()] = key
            return
        }

        val key = httpKeyMap[url.toString()] ?: ""
        val fileList = mutableListOf<File>()
        cacheDirs.forEach { dir ->
            dir.listFiles()?.let { fileList.addAll(it) }
        }

        val matchFiles = fileList.filter {
            LLog.i(TAG, "file path: ${it.path}, key: $key")
            it.path.contains(key)
        }

        matchFiles.forEach {
            LLog.i(TAG, "find a match Http File")
            val fileMetaInfo = FileMetaInfo.create(SourceType.HTTP).apply {
                this.url = url.toString()
            }
            addFileMeta(it.path, fileMetaInfo)
        }
    }


    /**
     * Sums non-folder disk sizes per pageId for each configured folder and stores the result as
     * JSON in that folder item's pageId. Example: under /x/logs, a.jpg (pageId "p1", 100) and
     * b.log (pageId "", 50) give the folder item {"p1":100,"other":50}; configured folders with no
     * sized files get "".
     */
    fun assignFolderPageIds(targetFolderPathItems: List<RemoteConfig.StorageConfig.MonitorItem>, allPayloadItems: Set<PayloadItem>) {
        // full paths (folderPath/folderName) of the target folders
        val folderPathItems = targetFolderPathItems.map{TaskPaths.normalize(it.folderPath) + "/" + it.folderName}

        val folderPathToPageIdWithSizes = HashMap<String, HashMap<String, Long>>()

        allPayloadItems.forEach { allPayloadItem ->
            if (allPayloadItem.isFolder || allPayloadItem.diskSize == 0L) return@forEach
            else {
                // The first configured folder whose full path is a substring of the item path
                // wins, so with overlapping folders the list order decides.
                val matchedFolderPath = folderPathItems.find { allPayloadItem.path.contains(it) }
                matchedFolderPath?.let {
                    val pageIdWithSizes = folderPathToPageIdWithSizes.getOrPut(matchedFolderPath) { hashMapOf() }
                    val pageIdStr = allPayloadItem.pageId.ifEmpty{"other"}
                    pageIdWithSizes[pageIdStr] = (pageIdWithSizes[pageIdStr] ?: 0L) + allPayloadItem.diskSize
                }
            }
        }

        // Folder items must equal the joined path exactly, unlike the substring match used for
        // files.
        allPayloadItems.filter { it.isFolder && folderPathItems.contains(it.path) }.forEach {
            val pageIdJsonStr =
                if (!folderPathToPageIdWithSizes[it.path].isNullOrEmpty()) JsonSerializer.toJson(folderPathToPageIdWithSizes[it.path])
                else ""
            it.pageId = pageIdJsonStr ?: ""
        }
    }


    /**
     * Same as fillPageInfo.
     */
    suspend fun addFileMetas(payloadItemSet: Set<PayloadItem>, storageConfig: RemoteConfig.StorageConfig) =
        fillPageInfo(payloadItemSet, storageConfig)

    suspend fun fillPageInfo(payloadItemSet: Set<PayloadItem>, storageConfig: RemoteConfig.StorageConfig) {
        try {
            mutex.withLock {
                LLog.i(TAG, "fillPageInfo, payload size: ${payloadItemSet.size}")
                // Keys (plain or .tmp path) that matched a payload item; only these survive the
                // pruning below.
                val set = mutableSetOf<String>()
                payloadItemSet.forEach { item ->
                    val (metaSet, newPath) = findMetaPair(item.path)
                    if (metaSet.isNotEmpty()) {
                        set.add(newPath)
                        LLog.i(TAG, "path: ${item.path} metaSet size: ${metaSet.size}")
                        metaSet.forEachIndexed { index, it ->
                            LLog.i(TAG, "index: $index, meta: $it")
                        }
                        // minOrNull uses FileMetaInfo's ordering; the smallest record's pageId is
                        // copied. Items without records keep their existing pageId.
                        metaSet.toList().minOrNull()?.let { meta ->
                            LLog.i(TAG, "pageId: ${meta.pageId}")
                            item.pageId = meta.pageId
                        }
                    }
                }
                
                // Must run after the loop because folder summaries read the pageIds just copied
                // onto file items.
                assignFolderPageIds(storageConfig.folders, payloadItemSet)

                // drop cached entries that no longer match any payload item
                (fileMetaCache.keys - set).forEach {
                    fileMetaCache.remove(it)
                }
            }
        } catch (e: Throwable) {
            // failures are ignored
        }
    }
    
    /**
     * Tries the exact path, then the path plus ".tmp": /a/b.jpg is looked up as /a/b.jpg, then
     * /a/b.jpg.tmp. When neither exists it returns an empty set, which the caller skips.
     */
    private fun findMetaPair(path: String): Pair<HashSet<FileMetaInfo>, String> {
        val fileMetaSet = fileMetaCache[path]
        if (fileMetaSet != null) {
            return fileMetaSet to path
        }
        // the file may still be recorded under its temporary name
        val newPath = "$path$TMP_EXTENSION"
        val fileMetaSet2 = fileMetaCache[newPath]
        if (fileMetaSet2 != null) {
            return fileMetaSet2 to newPath
        }
        return hashSetOf<FileMetaInfo>() to ""
    }

}
