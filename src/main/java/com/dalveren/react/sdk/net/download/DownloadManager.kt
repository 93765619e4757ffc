/*
 * Streams a URL's body into a ".tmp" file beside the target and then renames it into place,
 * reporting start, progress, success or failure to the listener, and calling onFinish from the
 * finally block.
 */
package com.dalveren.react.sdk.net.download

import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads files over HTTP on the calling thread, writing to a temporary file first. */
class DownloadManager(private val client: OkHttpClient = OkHttpClient()) {

    fun download(request: DownloadRequest, listener: DownloadLisener) {
        val target = File(request.saveDir, request.fileName)
        val temp = File(request.saveDir, request.fileName + ".tmp")
        listener.onStart(target.absolutePath)
        try {
            // execute blocks the calling thread, and use closes the response on every exit,
            // including the early returns.
            client.newCall(Request.Builder().url(request.url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    listener.onFail("HTTP ${response.code()}")
                    return
                }
                // contentLength is -1 when the server sends no length, so onProgress can receive a
                // total of -1.
                val total = body.contentLength()
                File(request.saveDir).mkdirs()
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var downloaded = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            downloaded += read
                            listener.onProgress(downloaded, total)
                        }
                    }
                }
                // The rename happens only after both streams have closed; if it fails, the written
                // body stays under the ".tmp" name.
                if (!temp.renameTo(target)) {
                    listener.onFail("cannot move the file to ${target.absolutePath}")
                    return
                }
                listener.onSuccess(target.absolutePath, request.url)
            }
        } catch (e: Exception) {
            // A failure partway through the copy deletes the partial temp file.
            temp.delete()
            listener.onFail(e.message ?: e.toString())
        } finally {
            listener.onFinish()
        }
    }

    companion object {
        private val instance by lazy { DownloadManager() }

        fun get(): DownloadManager = instance
    }
}
