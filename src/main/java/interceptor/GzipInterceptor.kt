/*
 * Compresses request bodies with gzip as they are written and marks them Content-Encoding: gzip;
 * bodiless requests, or ones already carrying a Content-Encoding header, go through unchanged.
 */
package interceptor

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

/** Sends request bodies gzip-compressed, with "Content-Encoding: gzip", unless already encoded. */
class GzipInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body()
        if (body == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request)
        }
        val gzipped = object : RequestBody() {
            override fun contentType(): MediaType? = body.contentType()

            // The compressed size is unknown until written, so -1 makes OkHttp send the body
            // chunked.
            override fun contentLength(): Long = -1

            override fun writeTo(sink: BufferedSink) {
                val gzipSink = Okio.buffer(GzipSink(sink))
                body.writeTo(gzipSink)
                // Closing writes the gzip trailer that ends the stream.
                gzipSink.close()
            }
        }
        return chain.proceed(
            request.newBuilder().header("Content-Encoding", "gzip").method(request.method(), gzipped).build()
        )
    }
}
