/*
 * OkHttp interceptor that adds X-SF-Page-ID and X-SF-App-State headers when the config flag
 * enablePageId is on, and otherwise passes the request through. The flag is read on every request,
 * so changing it affects the next call.
 */
package network.interceptor

import app.datetime.parseLongOrNull
import app.foreground.ForegroundTracker
import appconfig.AppConfigHolder
import java.io.IOException
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import tracking.Logger3

class PageIdHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var originRequest = chain.request()
        return if (!isPageTrackingEnabled()) {
            chain.proceed(originRequest)
        } else {
            chain.proceed(addPageIdHeader(originRequest))
        }
    }

    private fun isPageTrackingEnabled(): Boolean {
        return AppConfigHolder.getConfig().enablePageId
    }

    private fun addPageIdHeader(request: Request): Request {
        val builder = request.newBuilder()
        val headerTimestamp = request.header("X-SF-Timestamp")
        // Reuses the request's own X-SF-Timestamp so the page ID matches it. If that header is
        // absent or parses to null, the current time is used instead.
        val sendTimestamp = headerTimestamp?.parseLongOrNull() ?: System.currentTimeMillis()
        val pageId = Logger3.generatePageId(sendTimestamp)
        // "1" when the app is in the foreground, "0" otherwise.
        val appState = if (ForegroundTracker.isForeground()) "1" else "0"
        builder.header("X-SF-Page-ID", pageId)
        builder.header("X-SF-App-State", appState)
        Logger2.debug("PageIdHeaderInterceptor") {
            "add page id for request. pageId = ${pageId}, appState = ${appState}, timestamp = ${sendTimestamp}, url = ${request.url()}."
        }
        return builder.build()
    }

    companion object
}
