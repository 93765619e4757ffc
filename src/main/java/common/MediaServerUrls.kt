package common

import app.config2.GlobalConfig

/**
 * Base URLs of the media servers, by name ("api.mms" gives https://api.mms.DOMAIN/), or the mock
 * server's URL when the global config's foody URL is mocked.
 */
object MediaServerUrls {
    @JvmStatic
    fun getBaseHost(name: String): String {
        val domain = GlobalConfig.getBaseDomain()
        val foody = GlobalConfig.getFoodyBaseUrl()
        if (foody != "https://foody.$domain/") return if (foody.endsWith("/")) foody else "$foody/"
        return "https://$name.$domain/"
    }
}
