package xp

/**
 * Where and how files are uploaded: the server's API address ([baseUrl]) and gateway
 * ("host:port", [server]), the account ([auth] at [host]), the write timeout in seconds, the
 * prefix of temp file paths, and the user who uploads.
 */
class UploadConfig private constructor(
    val baseUrl: String,
    val server: String,
    val host: String?,
    val auth: String?,
    val timeout: Int,
    val tempPrefix: String,
    val userInfo: UserInfo?,
) {
    class UserInfo(val userId: String)

    class Builder {
        private var baseUrl = "http://127.0.0.1/"
        private var server = ""
        private var host: String? = null
        private var auth: String? = null
        private var timeout = 60
        private var tempPrefix = ""
        private var userInfo: UserInfo? = null

        fun baseUrl(value: String) = apply { baseUrl = value }
        fun server(value: String) = apply { server = value }
        fun host(value: String?) = apply { host = value }
        fun auth(value: String?) = apply { auth = value }
        fun timeout(value: Int) = apply { timeout = value }
        fun tempPrefix(value: String) = apply { tempPrefix = value }
        fun userInfo(value: UserInfo?) = apply { userInfo = value }

        fun build() = UploadConfig(baseUrl, server, host, auth, timeout, tempPrefix, userInfo)
    }
}
