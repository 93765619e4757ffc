/*
 * Contract for sending a request with ViewTracker parameters and reading a URL's cookies as JSON.
 */
package app.network

import com.google.gson.JsonObject
import tracking.ViewTracker

interface RequestSender {
    /**
     * 请求url, params为请求参数
     */
    fun request(url: String, params: ViewTracker): Int
    /**
     * 请求cookies
     */
    fun getCookies(url: String): JsonObject
}
