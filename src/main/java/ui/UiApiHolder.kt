package ui

/** The APM's debug panel, when one is installed: it shows a status text per monitor. */
object UiApiHolder {
    interface UiApi {
        fun updateStatus(key: String, status: String)
    }

    @Volatile
    private var uiApi: UiApi? = null

    fun uiApi(): UiApi? = uiApi

    fun install(api: UiApi?) {
        uiApi = api
    }
}
