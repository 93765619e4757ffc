/*
 * Provides a cookie lookup, a response body reader that leaves the body unconsumed, and a fixed
 * set of SHA-256 certificate pins.
 */
package app.init

import logging.Logger2
import okhttp3.Response
import java.io.IOException

object HttpDnsCertPins {
    private val sha256Pins = arrayOf(
        "sha256/u72teNhy+neYZo1VN77+DuOMrkEQv15sAQNsQUhNMUs=",
        "sha256/YLh1dUR9y6Kja30RrAn7JKnbQG/uEtLMkBgFF2Fuihg=",
        "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys=",
    )

    /**
     * method to get cookie value from given cookie string and key
     */
    fun getCookieValue(cookieStr: String?, key: String?): String? {
        if (cookieStr.isNullOrBlank() || key.isNullOrBlank()) return null

        // Example: "a=1; B=2=3" with key "b" returns "2=3", because pairs split only on the first
        // "=", keys are trimmed and compared case-insensitively, and the first match wins.
        val cookies = cookieStr.split(";")
        if (cookies.isEmpty()) return null
        cookies.forEach { cookie ->
            val cookieKey = cookie.split("=", limit = 2)
            if (cookieKey.size >= 2 && cookieKey[0].trim().equals(key, true))
                return cookieKey[1].trim()
        }
        return null
    }

    fun readResponseBody(response: Response, tag: String): String? {
        return try {
            // peekBody copies the body without consuming it, and Long.MAX_VALUE lets the whole
            // body be read. An IOException gives null.
            response.peekBody(Long.MAX_VALUE).string()
        } catch (e: IOException) {
            Logger2.error(tag) { "getResponseJson() >>> IOException while convert response to String:$e" }
            null
        }
    }

    /**
     * define the ssl cert pins to be used
     */
    fun getPinnedHashes(): Array<String> {
        return sha256Pins
    }
}
