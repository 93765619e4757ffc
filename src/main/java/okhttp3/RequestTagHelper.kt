/*
 * Attaches a fresh RequestMetrics tag to an OkHttp request builder, keyed by that class, at most
 * once per builder.
 */
package okhttp3

import logging.Logger2
import metrics.RequestMetrics

internal object RequestTagHelper {
    const val TAG = "RequestTagHelper"

    @JvmStatic
    fun addTagsForRequest(request: Request.Builder) {
        // Repeat calls keep the first metrics object untouched.
        if (request.tags.containsKey(RequestMetrics::class.java)) {
            // already added
            return
        }

        Logger2.debug(TAG) { "addTagsForRequest() >>> url: ${request.url}" }

        val requestMetrics = RequestMetrics()

        request.tag(RequestMetrics::class.java, requestMetrics)
    }
}
