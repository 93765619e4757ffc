package urls

import app.config2.GlobalConfig
import storage.KeyValueStoreFactory

/** Base URLs of the app's servers. */
object UrlConfig {
    /** The driver API; the mock URL setting (GlobalConfig.setUrlMock), while set, points it at that server. */
    fun baseUrl(): String =
        KeyValueStoreFactory.preferencesFor("global").getString("url_mock", null)?.takeIf { it.isNotEmpty() }
            ?: GlobalConfig.getFoodDriverUrl()
}
