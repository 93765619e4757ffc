/*
 * Coordinates file uploads: setup stores the config and application context, then each upload call
 * checks init state, path, server string and file id, and reports any failure through the callback
 * with codes 10000 to 10004. An MD5 of the content becomes the file id, which names a temp copy in
 * the cache dir and lets repeat uploads of the same file join one job. Jobs sit in a shared list
 * guarded by this object's monitor, and each removes itself and deletes its temp copy once it
 * reports a result.
 */
package upload3

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import api.ApiClient
import com.dalveren.android.base.common.checker.FileChecker
import app.datetime.copyFile
import app.datetime.deleteFile
import logging.Logger2
import util.LazyFactory
import storage.Settings
import xp.UploadResultListener
import xp.UploadCallbackExecutor
import xp.UploadConfig
import xp.UploadResult
import java.io.File

@SuppressLint("StaticFieldLeak")
object UploadManager {

    /**
     * Running jobs; read and written only while holding the UploadManager monitor.
     */
    private val jobs = mutableListOf<FileUploadJob>()

    private var config = UploadConfig.Builder().build()

    private lateinit var mContext: Context

    private val apiClientLazy = LazyFactory.create {
        ApiClient(config.baseUrl)
    }

    /**
     * Yields null unless the config has a non-blank host and a non-null auth.
     */
    private val configLazy = LazyFactory.create {
        val host = config.host
        val auth = config.auth
        if (host.isNullOrBlank() || auth == null) {
            null
        } else {
            Settings(
                appKey = auth,
                appSecret = host,
                uploadTimeOutInSeconds = config.timeout
            )
        }
    }

    var initialized = false

    /**
     * Must run before upload, or every upload fails with code 10000; only the application context
     * is kept, not the caller's context.
     */
    fun setup(config: UploadConfig, context: Context) {
        this.config = config
        setContext(context.applicationContext)
        initialized = true
    }

    /**
     * @param path 文件路径. file://xxxxx or /data/xxxxxxxx.xxx
     * @param callback 上传结果回调
     *
     * 7 steps run
     *  + 1. check parameters and environment
     *  + 2. generate uniformly file id
     *  + 3. get temporary file, content same but file name is file id
     *  + 4. copy file to temporary file
     *  + 5. upload
     *  + 6. delete temporary file
     *  + 7. delete job from list
     */
    @Synchronized
    fun upload(path: String, callback: UploadResultListener, delivery: UploadCallbackExecutor?) {

        Logger2.info("upload.UploadManager") {
            "[upload] begin $path"
        }

        var filePath = path

        val uri = Uri.parse(filePath)

        if (uri.isFileUri()) {
            filePath = uri.path ?: ""
        }
        // Check if uploader is initialized
        if (!initialized) {
            Logger2.error("upload.UploadManager") {
                "[upload] please init before uploading."
            }
            callback.onResult(
                UploadResult(code = 10000, path = filePath)
            )

            return
        }
        // Check file path
        if (filePath.isBlank()) {
            Logger2.error("upload.UploadManager") {
                "[upload] failed because file path is blank."
            }
            callback.onResult(
                UploadResult(code = 10001, path = filePath)
            )

            return
        }
        // Check domain address
        val server = config.server

        // "upload.host:8080" gives host "upload.host" and port 8080; a missing or non-numeric port
        // yields null and code 10002.
        val pairs = server.split(Regex(":")).toTypedArray()
        val host = pairs.getOrNull(0)
        val port = pairs.getOrNull(1)?.toIntOrNull()
        if (host.isNullOrBlank() || port == null) {
            Logger2.error("upload.UploadManager") {
                "[upload] failed because server address is null. host = $host, port = $port"
            }
            callback.onResult(
                UploadResult(code = 10002, path = filePath)
            )

            return
        }
        // Generate uniformly file id
        val fileId = FileChecker.md5(
            File(filePath),
            FileChecker.IOType.RAF
        )
        if (fileId.isNullOrBlank()) {
            Logger2.error("upload.UploadManager") {
                "[upload] failed because generate file id failed."
            }
            callback.onResult(
                UploadResult(code = 10003, path = filePath)
            )

            return
        }
        // Generate temporary file path
        val tmpFile = TempFileManager.getTempFile(fileId)
        val tmpFilePath = tmpFile.absolutePath
        val uid = config.userInfo?.userId ?: ""
        val job = FileUploadJob(host, port, fileId, filePath, tmpFilePath, uid)
        job.addResultCallback(callback)
        job.setConfigStore(delivery)
        // Matching uses FileUploadJob's own equality; on a match the new job is dropped and only
        // the callback and executor move to the running job.
        val find = jobs.firstOrNull {
            it == job
        }
        if (find != null) {
            find.addResultCallback(callback)
            find.setConfigStore(delivery)

            Logger2.info("upload.UploadManager") {
                "[upload][id=$fileId] same upload job. just add callback to it"
            }
            return
        }

        Logger2.info("upload.UploadManager") {
            "[upload][id=$fileId] start, path=$filePath, tmpFilePath=$tmpFilePath"
        }

        // The copy takes the file-id name in the cache dir, so the upload works on a copy rather
        // than the caller's file.
        val isCopyFileSuccess = File(filePath).copyFile(
            tmpFile,
            true
        )
        // If copy file failed, exit
        if (!isCopyFileSuccess) {
            Logger2.error("upload.UploadManager") {
                "[upload][id=$fileId] failed because copy file failed."
            }
            callback.onResult(
                UploadResult(code = 10004, path = filePath)
            )

            return
        }
        // Add callback
        job.addResultCallback(object : UploadResultListener {
            // When upload finished, delete tmp file and remove itself
            @Synchronized
            override fun onResult(result: UploadResult) {
                Logger2.info("upload.UploadManager") {
                    "[upload][id=${result.id}] finish. path = ${result.path}, url = ${result.url}, code = ${result.code}"
                }
                File(job.tmpFilePath).deleteFile()

                // The method-level @Synchronized locks this listener, not UploadManager, so the
                // list needs the outer lock as upload() uses.
                synchronized(this@UploadManager) {
                    jobs.remove(job)
                }
            }
        })
        // Register job
        jobs.add(job)

        job.start()
    }

    fun getConfig(): UploadConfig {
        return config
    }

    fun getSettings(): Settings? {
        return configLazy.value
    }

    fun getContext(): Context {
        return mContext
    }

    fun getApiClient(): ApiClient {
        return apiClientLazy.value
    }

    fun Uri.isFileUri(): Boolean {
        return scheme == "file"
    }

    fun setContext(context: Context) {
        mContext = context
    }
}
