package ui

import android.app.Activity
import apmbutton.ApmButtonConfig

/**
 * The APM's debug panel, when one is installed: it shows a status text per monitor, a button per
 * monitor, and the last record each monitor kept for it.
 */
object UiApiHolder {
    interface UiApi {
        fun updateStatus(key: String, status: String)

        fun updateButton(config: ApmButtonConfig)

        fun saveCache(key: String, value: Any?)

        fun getCache(key: String): Any?

        fun showApmDetails(activity: Activity, info: Any?)
    }

    @Volatile
    private var uiApi: UiApi? = null

    fun uiApi(): UiApi? = uiApi

    fun uiModuleApi(): UiApi? = uiApi

    fun install(api: UiApi?) {
        uiApi = api
    }
}
