package urls

import app.config2.GlobalConfig
import app.foreground.AppContextHolder

/** Where APMS reports (the APM SDK's encoded data) are sent, by server environment. */
class ApmUrlProvider private constructor() {

    fun getApmsUrl(): String =
        GlobalConfig.getUrlMock()?.let { it + "apms/v1/event_batch" } ?: if (AppContextHolder.isTestEnv) TEST_URL else LIVE_URL

    companion object {
        private const val LIVE_URL = "https://apm.tracking.vendor.example/apms/v1/event_batch"
        private const val TEST_URL = "https://apm.tracking.test.vendor.example/apms/v1/event_batch"

        @JvmField
        val instance = ApmUrlProvider()
    }
}
