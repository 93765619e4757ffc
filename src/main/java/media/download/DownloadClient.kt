/*
 * A caller builds a DownloadCall from a request and enqueues it with a listener. The transfer then
 * runs on a worker thread. The call's volatile fields let cancel() on another thread stop both the
 * loop's outcome and the live OkHttp call.
 */
package media.download

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Fetches files over HTTP on a worker thread: the body is written to a temporary file beside the save path and
 * moved there when complete, with progress, completion, failure or cancellation reported to the listener.
 */
class DownloadClient {
    /**
     * One OkHttp client is shared by every download this client runs.
     */
    private val http = OkHttpClient()
    /**
     * The cached pool adds threads as downloads overlap. Daemon threads never keep the process
     * alive.
     */
    private val worker = Executors.newCachedThreadPool { Thread(it, "media-download").apply { isDaemon = true } }

    fun newDownloadCall(request: DownloadRequest): DownloadCall = DownloadCall(request)

    fun enqueue(call: DownloadCall, listener: DownloadListener) {
        worker.execute { run(call, listener) }
    }

    private fun run(call: DownloadCall, listener: DownloadListener) {
        val request = call.request
        var done = 0L
        // This stays -1 until the body's contentLength is read, and stays -1 when the server sends
        // no length.
        var total = -1L
        val target = File(request.savePath)
        // Bytes land in "<savePath>.part" so a half-written file never sits at the save path.
        val temp = File(request.savePath + ".part")
        try {
            // A call cancelled before it starts is reported through onCanceled, and onStart is
            // never called.
            if (call.isCanceled) throw IOException("Canceled")
            listener.onStart(request.key)
            val httpCall = http.newCall(Request.Builder().url(request.url).build())
            // The OkHttp call is stored before it executes so that cancel() can abort the request
            // mid-transfer.
            call.call = httpCall
            httpCall.execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                total = body.contentLength()
                target.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Progress is reported after every read, so callbacks arrive on this
                            // worker thread, not the main thread.
                            listener.onProgress(request.key, done, total)
                        }
                    }
                }
            }
            if (!temp.renameTo(target)) throw IOException("Cannot move download to $target")
            listener.onComplete(request.key, done)
        } catch (e: IOException) {
            // Any IOException, including one caused by cancelling, drops the partial file.
            // isCanceled then decides whether the listener hears onCanceled or onFailed.
            temp.delete()
            if (call.isCanceled) listener.onCanceled(request.key, done, total) else listener.onFailed(request.key, done, total, e)
        }
    }
}
