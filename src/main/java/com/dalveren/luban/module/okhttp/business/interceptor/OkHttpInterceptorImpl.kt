/*
 * Records each OkHttp call for network monitoring. Before proceeding, intercept stores the DNS
 * resolution mode. After success or failure it collects request headers and body, response
 * headers, content type, JSON response text and any error stack into that call's ProcessRecord.
 * Records are looked up by call in the shared NetProcess, and calls without a record are skipped.
 * Finishing marks the record ended and tags it as http. If the record should report, it is also
 * finished in NetProcess by the call's key and sent to the inner reporter, unless the inner check
 * reports disabled. Exceptions are rethrown after recording, so the chain sees the same failure.
 */
package com.dalveren.luban.module.okhttp.business.interceptor

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.reporter.ReporterType
import innercheck.InnerChecker
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import lazyutil.lazyInstance
import netadapter.NetAdapter
import netadapter.NetAdapterHelper
import netprocess.NetProcess
import netprocess.NetProcessHelper
import netrecord.ProcessRecord
import netreporter.NetworkReporter
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

class OkHttpInterceptorImpl : Interceptor {

    private val mAdapter: NetAdapter by lazyInstance { NetAdapterHelper.create() }
    private val mProcess: NetProcess by lazyInstance { NetProcess.create() }

    companion object {
        private const val TAG = "HTTP_Interceptor"
    }

    private fun peekBodySafely(response: Response): ResponseBody? {
        try {
            // Peeking with no byte limit buffers the whole body into a separate copy, so the
            // original body stays unread for the app. An IOException is logged and yields null.
            return response.peekBody(Long.MAX_VALUE)
        } catch (ex: IOException) {
            LLog.d(TAG, "[copyResponseBody] error: " + ex.message)
        }
        return null
    }

    private fun decodeResponse(response: Response?): String? {
        if (response == null) return null
        val body = mAdapter.responseBody(response) ?: return null
        val typeType = mAdapter.typeName(body.contentType())
        val subtypeType = mAdapter.subTypeName(body.contentType())
        // Only application/json bodies are read as text. An image/png body instead yields "[cancel
        // parse by type:image subType:png]".
        if ("application".equals(typeType, ignoreCase = true) &&
            "json".equals(subtypeType, ignoreCase = true)
        ) {
            val copyBody = peekBodySafely(response) ?: return null
            return try {
                copyBody.source().readUtf8()
            } catch (ignored: Exception) {
                null
            }
        }
        return "[cancel parse by type:$typeType subType:$subtypeType]"
    }

    /**
     * Synchronized so that concurrent calls sharing this interceptor finish and report one at a
     * time.
     */
    @Synchronized
    private fun markInterceptorProcessEnd(cache: ProcessRecord, call: Call) {
        cache.setProcessEnd(true)

        cache.netInfo.recordType = "http"
        cache.netInfo.networkFramework = "apmokhttp"
        // The end flag and http tags are set even when the record is not reported.
        if (!cache.shouldReport()) {
            return
        }
        val process: NetProcess = mProcess
        process.finish(NetProcessHelper.keyOf(call))

        val state = InnerChecker.state()
        // A null checker state counts as enabled, so reporting happens by default.
        if (state?.isEnabled() ?: true) {
            NetworkReporter.report(cache.netInfo, false, ReporterType.INNER_REPORTER)
        } else {
            LLog.i(TAG, "report inner is Disable")
        }
    }

    private fun recordDnsMode(call: Call, request: Request?) {
        val cache: ProcessRecord = mProcess.find(call) ?: return
        // A missing mode defaults to "0". A null request leaves the previous value unchanged.
        cache.netInfo.resolutionMode = mAdapter.resolutionMode(request ?: return) ?: "0"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val call = chain.call()

        return try {
            // The mode is captured before proceeding, so it is stored even if the call then fails.
            recordDnsMode(call, chain.request())
            val response = chain.proceed(chain.request())
            record(call, response, null)
            response
        } catch (ex: Exception) {
            // The failure is recorded with no response before being rethrown to the caller.
            record(call, null, ex)
            throw ex
        }
    }

    private fun record(call: Call, response: Response?, exception: Exception?) {
        val request = call.request()
        val cache: ProcessRecord = mProcess.find(call) ?: return
        var requestBody: String? = null
        val headers = mAdapter.requestHeaders(request)
        cache.setRequestHeaders(headers.toMultimap())

        // The request body is serialized into a local buffer and read back as UTF-8. This does not
        // consume the request that was sent.
        try {
            val buffer = Buffer()
            val body = mAdapter.requestBody(request)
            body?.writeTo(buffer)
            requestBody = buffer.readUtf8()
        } catch (ignored: Exception) {
        } // an unreadable request body is recorded as null

        cache.setRequestBody(requestBody)

        val info = cache.netInfo
        // With no response, mediaType stays null and resourceType becomes the text "null", because
        // Kotlin's toString on null returns that.
        val type: MediaType? = null
        var mediaType = type

        if (response != null) {
            val responseBody = mAdapter.responseBody(response)
            mediaType = responseBody?.contentType()
        }
        info.resourceType = mediaType.toString()
        cache.setResponseHeaders(if (response == null) null else mAdapter.responseHeaders(response)?.toMultimap())
        cache.setResponseBody(decodeResponse(response))

        if (exception != null) {
            // The full stack trace is rendered to a string so it can be stored on the record.
            val sWriter = StringWriter()
            exception.printStackTrace(PrintWriter(sWriter))
            cache.setErrorStack(sWriter.toString())
        }

        markInterceptorProcessEnd(cache, call)
    }
}
