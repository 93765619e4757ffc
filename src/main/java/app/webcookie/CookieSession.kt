/*
 * Keeps one process-wide java.net CookieManager, installs it as the default CookieHandler and
 * sends JSON POST requests through HttpURLConnection. On first access the object creates a random
 * CSRF token and stores it as a cookie for the current ApiDomain host. storeDeviceCookies and
 * setCookie add more cookies to the same store, and postJson sends the token as a header beside
 * them. The init block reads ApiDomain.domainName once, so ApiDomain.updateDomain should run
 * before anything touches this object.
 */
package app.webcookie

import com.dalveren.tob.acc.ToBAccountManager
import tob.acc.config.ClientIdHolder
import external.link.TobLogger
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.nio.charset.Charset
import java.security.SecureRandom

object CookieSession {
    /**
     * Registered as the JVM-wide default handler, so HttpURLConnection attaches the stored cookies
     * to matching requests.
     */
    val cookieManager = CookieManager()

    /**
     * Generated once per process and used for both the cookie and the X-CSRFToken header, so the
     * two match.
     */
    val csrfToken: String = generateCsrfToken()

    init {
        val uri = URI("https://${ApiDomain.domainName}")

        val csrfCookie = HttpCookie("csrftoken", csrfToken).apply {
            this.domain = ApiDomain.domainName
            this.path = "/"
            // Ten days: 60 * 60 * 24 * 10 = 864000 seconds.
            this.maxAge = 60L * 60 * 24 * 10
        }

        cookieManager.cookieStore.add(uri, csrfCookie)

        CookieHandler.setDefault(cookieManager)
    }

    fun generateCsrfToken(): String {
        val allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val tokenBuilder = StringBuilder()
        val random = SecureRandom()
        for (i in 0 until 32) {
            // nextInt(62) yields 0..61, exactly the indices of the 62-character alphabet; 32 draws
            // give a 32-character token.
            val index = random.nextInt(62)
            tokenBuilder.append(allowedChars.substring(index, index + 1))
        }
        return tokenBuilder.toString()
    }

    fun storeDeviceCookies(spcDid: String?, spcClientId: String?, spcF: String?, language: String?) {
        val cookiesToAdd = ArrayList<HttpCookie>()

        if (!spcDid.isNullOrEmpty()) {
            cookiesToAdd.add(HttpCookie("SPC_DID", spcDid))
        }

        if (!spcClientId.isNullOrEmpty()) {
            cookiesToAdd.add(HttpCookie("SPC_CLIENTID", spcClientId))
        }

        if (!spcF.isNullOrEmpty()) {
            cookiesToAdd.add(HttpCookie("SPC_F", spcF))
        }

        // Language is skipped when blank (whitespace only); the other three are skipped only when
        // null or empty.
        if (!language.isNullOrBlank()) {
            cookiesToAdd.add(HttpCookie("language", language))
        }

        // One year in seconds: 31536000.
        val cookieExpiry = 60 * 60 * 24 * 365

        // Set expiry & add to cookie store
        cookiesToAdd.forEach { cookie ->
            cookie.domain = ApiDomain.domainName
            cookie.path = "/"
            cookie.maxAge = cookieExpiry.toLong()

            cookieManager.cookieStore.add(URI("https://${ApiDomain.domainName}"), cookie)
        }

        // Make sure default handler is set
        CookieHandler.setDefault(cookieManager)
    }

    fun postJson(postUrl: String?, postContent: String): String {
        val requestUrl = URL(postUrl)
        val connection = requestUrl.openConnection() as HttpURLConnection

        // The client ID cookie is refreshed on every post before the connection connects, so a
        // changed ID is sent without re-storing device cookies.
        val clientId = ClientIdHolder.getClientId()
        if (clientId != null)
            setCookie("SPC_CLIENTID", clientId)

        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.doOutput = true
            connection.doInput = true

            connection.setRequestProperty("Content-Type", "application/json")

            connection.setRequestProperty("Referer", "https://${ApiDomain.domainName}")
            connection.setRequestProperty("X-CSRFToken", csrfToken)
            connection.setRequestProperty(
                "User-Agent",
                ToBAccountManager.config.userAgent() + " Android "
            )

            // Logged before the body is written because requestProperties can no longer be read
            // once the connection has connected.
            ToBAccountManager.logger?.log(
                message = buildCurlCommand(connection, postContent.toByteArray(Charset.forName("UTF-8")))
            )

            val os = connection.outputStream
            os.write(postContent.toByteArray(Charset.forName("UTF-8")))
            os.flush()
            os.close()

            // For HTTP error statuses this getter throws an IOException, which reaches the caller;
            // the finally block still disconnects.
            val inputStream = connection.inputStream
            val reader = BufferedReader(InputStreamReader(inputStream))
            val response = StringBuilder()

            val requestId = connection.getHeaderField("X-Request-Id")
            TobLogger.logDebug("requestId: $requestId")
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                response.append(line)
            }

            TobLogger.logDebug("response: $response")
            return response.toString()
        } finally {
            connection.disconnect()
        }
    }

    //set cookie for one domain
    fun setCookie(name: String, value: String) {
        // A cookie with the same name, domain and path replaces the earlier one in the store, so
        // repeated calls overwrite the value.
        val cookie = HttpCookie(name, value)
        cookie.domain = ApiDomain.domainName
        cookie.path = "/"
        cookie.maxAge = 60L * 60 * 24 * 10
        cookieManager.cookieStore.add(URI("https://${ApiDomain.domainName}"), cookie)
        CookieHandler.setDefault(cookieManager)
    }

    /**
     * Never throws; on any failure it returns a message with the stack trace. The CSRF value and
     * every cookie value become ***, and the body appears only as its size, e.g. -d '<42 bytes>'.
     */
    fun buildCurlCommand(connection: HttpURLConnection, postContent: ByteArray?): String {
        return try {
            val builder = StringBuilder("curl -v ")
            for ((key, values) in connection.requestProperties) {
                builder.append("-H \"").append(key).append(":")
                for (value in values) {
                    if (key.equals("X-CSRFToken", ignoreCase = true)) {
                        builder.append(" ***")
                    } else {
                        builder.append(" ").append(value)
                    }
                }
                builder.append("\" \\\n  ")
            }
            builder.append("-H \"").append("Cookie").append(":")
            // Lists every cookie in the store for any host, not only the ones sent to this URL.
            for (cookie in cookieManager.cookieStore.cookies) {
                builder.append(cookie.name + "=***; ")
            }
            builder.append("\" \\\n  ")
            if (postContent != null) {
                builder.append("-d '<").append(postContent.size).append(" bytes>' \\\n  ")
            }
            builder.append("\"").append(connection.url).append("\"")
            builder.toString()
        } catch (e: Exception) {
            "curl generation exception - ${e.stackTraceToString()}"
        }
    }
}
