/*
 * Wraps a delegate body. writeTo sends the delegate's bytes through a counting sink that calls the
 * listener after each chunk reaches the real sink. The type and length pass through unchanged.
 */
package progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/** A request body that reports to [listener] how much of it has been written. */
class ProgressRequestBody(private val delegate: RequestBody, private val listener: ProgressListener) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // The delegate's length is passed as is; when it is -1 (unknown), the listener gets -1 as
        // the total.
        val total = contentLength()
        val counting = object : ForwardingSink(sink) {
            var written = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                // For a 1000-byte body written as 512 and then 488 bytes, the listener gets (512,
                // 1000) and then (1000, 1000).
                written += byteCount
                listener.onProgress(written, total)
            }
        }
        val buffered = Okio.buffer(counting)
        delegate.writeTo(buffered)
        // The flush pushes the last buffered bytes through the counting sink before writeTo
        // returns.
        buffered.flush()
    }
}
