package ixnotor

import okhttp3.Response
import okhttp3.ResponseBody

// OkHttp 3 exposes these as methods; the config manager reads them as properties.
internal val Response.code: Int get() = code()
internal val Response.message: String get() = message()
internal val Response.body: ResponseBody? get() = body()

/** Drops the configs of orders no longer in [newConfigs]. */
internal fun IxnoTorConfigManager.removeStaleConfigs(newConfigs: List<IxnoTorRemindManager.RemindOrderInfo>) =
    removeStaleConfigs(reminderInfo = newConfigs)

/** Whether reminders run for this config, as the remind manager reads it. */
internal val IxnoTorConfig.isValid: Boolean get() = isValid()
