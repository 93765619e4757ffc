package urls

import app.config2.GlobalConfig

/** Base URLs of the app's servers. */
object UrlConfig {
    /** The driver API. */
    fun baseUrl(): String = GlobalConfig.getFoodDriverUrl()
}
