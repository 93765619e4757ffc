/*
 * Runs one HTTP download on the caller's thread, and run() drives the whole flow. cancel() only
 * sets a flag that the read loop polls, so a running task stops between buffer reads, while a task
 * that is still pending or unknown ends at once. Per-download events (start, size, progress,
 * error, complete) go to the single callback. Every end path goes through finish, which tells each
 * TaskCallback2. The volatile fields let other threads read status and progress while run() works.
 */
package com.dalveren.android.download.impl

import com.dalveren.android.base.common.checker.FileChecker
import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.android.download.service.wm.TaskCallback2
import downloadprogress.DownloadProgress
import listener.DownloadListener
import logging.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request
import task.DownloadTask
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Downloads one config's URL into its file. Bytes go to "<file>.part" first, so a download that
 * stops resumes from the bytes already there with a Range request; the part file becomes the file
 * once it is whole and passes the config's checks (length, md5).
 */
class DownloadTaskImpl(val config: DownloadTaskConfig, private val client: OkHttpClient) : DownloadTask {

    @Volatile
    private var status = DownloadStatus.UNKNOWN

    @Volatile
    private var canceled = false

    @Volatile
    private var downloaded = 0L

    /**
     * -1 means the length is not known yet, for example when the server sent no Content-Length.
     */
    @Volatile
    private var total = -1L

    @Volatile
    private var callback: DownloadListener? = null
    private val taskCallbacks = CopyOnWriteArrayList<TaskCallback2>()

    /** The file the config names: its uri's path, or the file of that name in it when it is a directory. */
    val targetFile: File
        get() {
            val path = File(config.uri.path ?: "")
            val name = config.filename
            // For example, a uri path "/data/dl/" with filename "a.pdf" gives /data/dl/a.pdf. A
            // path that is neither an existing directory nor ends in "/" is used as the file
            // itself, and filename is ignored.
            return if (name != null && (path.isDirectory || config.uri.path?.endsWith("/") == true)) File(path, name) else path
        }

    override fun release() {
        callback = null
        taskCallbacks.clear()
    }

    override fun cancel() {
        canceled = true
        // A RUNNING task is left to notice the flag in its read loop and finish itself there;
        // finishing it here as well would tell the task callbacks twice.
        if (status == DownloadStatus.PENDING || status == DownloadStatus.UNKNOWN) finish(DownloadStatus.CANCELED)
    }

    /**
     * Null until the task is queued; total stays -1 while the length is unknown.
     */
    override fun getProgress(): DownloadProgress? = if (status == DownloadStatus.UNKNOWN) null else DownloadProgress(downloaded, total)

    override fun getStatus(): DownloadStatus = status

    override fun setCallback(callback: DownloadListener?) {
        this.callback = callback
    }

    override fun addTaskCallback(callback: TaskCallback2?) {
        callback?.let(taskCallbacks::add)
    }

    fun markPending() {
        // Clears an earlier cancel so the same task can be queued again.
        canceled = false
        status = DownloadStatus.PENDING
    }

    /** Runs the download on the calling thread and returns the status it ended in. */
    fun run(): DownloadStatus {
        // A cancel that lands between queuing and the worker picking the task up ends it here,
        // without any network call.
        if (canceled) return finish(DownloadStatus.CANCELED)
        val target = targetFile
        val part = File(target.path + ".part")
        status = DownloadStatus.RUNNING
        callback?.onStart(this)
        // With isPassIfAlreadyCompleted, a target that already exists and passes the checks is
        // reported complete without a request.
        if (config.isPassIfAlreadyCompleted && target.isFile && passesChecks(target)) {
            downloaded = target.length()
            total = downloaded
            status = DownloadStatus.COMPLETED
            callback?.onComplete(this, "0B/s")
            return finish(DownloadStatus.COMPLETED)
        }
        val started = System.currentTimeMillis()
        return try {
            target.parentFile?.mkdirs()
            // The resume point is the bytes a previous attempt left in the part file; for example,
            // 4096 bytes gives the header "Range: bytes=4096-".
            val offset = if (part.isFile) part.length() else 0L
            val builder = Request.Builder().url(config.url)
            config.headers?.forEach { (name, values) -> values.forEach { builder.addHeader(name, it) } }
            if (offset > 0) builder.header("Range", "bytes=$offset-")
            client.newCall(builder.build()).execute().use { response ->
                val body = response.body()
                // HTTP 416 (range not satisfiable) together with an offset is read as a whole part
                // file; the checks below still decide whether it is kept.
                if (response.code() == 416 && offset > 0) {
                    // The part file already holds every byte the server has
                    total = offset
                } else if (!response.isSuccessful || body == null) {
                    return fail(response.code(), "HTTP ${response.code()}", started)
                } else {
                    // Only 206 means the server honoured the range. A 200 sends the whole file, so
                    // the part file is overwritten and the count restarts at 0.
                    val append = response.code() == 206
                    var done = if (append) offset else 0L
                    val length = body.contentLength()
                    // For example, offset 4096 with a 206 body of 10000 bytes gives a total of
                    // 14096; an unknown body length leaves -1.
                    total = if (length >= 0) done + length else -1L
                    callback?.onSizeUpdate(this, percent(done, total), done, total)
                    var lastReport = 0L
                    body.byteStream().use { input ->
                        FileOutputStream(part, append).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                // Cancel is checked between reads, so a blocked read delays it;
                                // the part file is kept for a later resume.
                                if (canceled) return finish(DownloadStatus.CANCELED)
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                downloaded = done
                                val now = System.currentTimeMillis()
                                // Limits onProgress to one call per minIntervalMillis; lastReport
                                // starts at 0, so the first chunk reports.
                                if (now - lastReport >= config.minIntervalMillis) {
                                    lastReport = now
                                    // The speed counts only the bytes fetched in this attempt
                                    // (done minus offset).
                                    callback?.onProgress(this, done, total, speed(done - offset, started))
                                }
                            }
                        }
                    }
                    // Without a Content-Length, the total becomes the byte count once the stream
                    // ends.
                    if (total < 0) total = done
                }
            }
            // Read from disk so that it also covers the 416 path, where nothing was streamed.
            downloaded = part.length()
            // A part file that fails the checks is deleted, so the next attempt starts from byte 0
            // instead of resuming those bytes.
            if (!passesChecks(part)) {
                part.delete()
                return fail(ERROR_VERIFY, "downloaded file failed its checks", started)
            }
            // What File.renameTo does with an existing destination depends on the platform, so the
            // target is removed first.
            if (target.exists()) target.delete()
            if (!part.renameTo(target)) return fail(ERROR_IO, "cannot move ${part.name} to ${target.name}", started)
            status = DownloadStatus.COMPLETED
            callback?.onComplete(this, speed(downloaded, started))
            finish(DownloadStatus.COMPLETED)
        } catch (e: Exception) {
            // Any exception from the network, the disk or the checks ends the task as FAILED, with
            // ERROR_IO and the exception text.
            Logger2.warn(TAG) { "download ${config.url} failed: $e" }
            fail(ERROR_IO, e.toString(), started)
        }
    }

    private fun passesChecks(file: File): Boolean {
        val verify = config.verifyInfoSet
        // Each check applies only when its has-flag is set; with neither flag set, any file
        // passes.
        if (verify.hasFileLength && !FileChecker.checkSizeUnit(file, verify.fileLength, verify.sizeUnitType)) return false
        return !verify.hasMd5 || FileChecker.verifyMd5(file, verify.md5!!)
    }

    private fun fail(code: Int, message: String, started: Long): DownloadStatus {
        callback?.onError(this, code, message, speed(downloaded, started))
        return finish(DownloadStatus.FAILED)
    }

    private fun finish(end: DownloadStatus): DownloadStatus {
        status = end
        taskCallbacks.forEach { it.onTaskEnd(this, end) }
        return end
    }

    /**
     * Whole percent, and 0 when the total is unknown or zero; for example, 512 of 2048 gives 25.
     */
    private fun percent(done: Long, all: Long): Int = if (all > 0) (done * 100 / all).toInt() else 0

    private fun speed(bytes: Long, started: Long): String {
        // Elapsed time is floored at 1 ms so the division never divides by zero; for example,
        // 2097152 bytes in 2 s gives "1024KB/s".
        val seconds = ((System.currentTimeMillis() - started) / 1000.0).coerceAtLeast(0.001)
        return "${(bytes / 1024 / seconds).toLong()}KB/s"
    }

    companion object {
        private const val TAG = "DownloadTask"
        /**
         * Codes passed to onError for local failures; HTTP failures pass the status code instead.
         */
        const val ERROR_IO = 1001
        const val ERROR_VERIFY = 1002
    }
}
