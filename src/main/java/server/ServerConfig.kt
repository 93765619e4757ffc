package server

import app.config2.GlobalConfig

/**
 * The driver API server: the foody base URL of the current env and country, or the mock URL when
 * one is set, read on each access.
 */
object ServerConfig {

    val SERVER_URL: String
        get() = GlobalConfig.getFoodyBaseUrl()

    val url: String
        get() = SERVER_URL

    val baseUrl: String
        get() = SERVER_URL
}
