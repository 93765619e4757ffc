package config

import common.MediaServerUrls

/** Host settings by name, as the upload utilities read them. */
object ConfigProvider {
    /** The base URL of the server [name] ("api.mms" gives https://api.mms.DOMAIN/). */
    @JvmStatic
    fun getString(name: String): String = MediaServerUrls.getBaseHost(name)
}
