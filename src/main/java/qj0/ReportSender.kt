package qj0

import android.content.ContentValues
import android.net.Uri
import app.apm.wait.TrackingSettings
import com.dalveren.apm.base.utils.SystemUtil
import com.dalveren.luban.LuBanMulSDK
import com.dalveren.luban.base.logger.LLog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import reportdata.ReportData
import kotlin.random.Random

/**
 * Sends APM reports as APMS data through the event tracker: the report's JSON in an envelope that
 * names the task, the app and the process. A report is sent only when its monitor is enabled, the
 * draw falls within its sample rate (a percent) and the SDK's connection is live. Another process
 * hands the bytes to the main process through TrackContentProvider.
 */
object ReportSender {

    private const val TAG = "ReportSender"

    private val scope = CoroutineScope(SupervisorJob() + AppDispatchers.io)

    fun send(data: ReportData, enabled: Boolean, sampleRate: Int) {
        if (!enabled || Random.nextInt(100) >= sampleRate) {
            LLog.debug(TAG, "${data.taskName()} dropped: enabled=$enabled sampleRate=$sampleRate")
            return
        }
        val config = LuBanMulSDK.config
        if (config != null && !config.connectionLive()) return
        scope.launch {
            val json = data.mapToJsonData() ?: return@launch
            val envelope = JsonObject().apply {
                addProperty("task", data.taskName())
                addProperty("app_id", config?.appId ?: 0)
                addProperty("app_version", config?.appInfo?.appVersion().orEmpty())
                addProperty("process", config?.appInfo?.processName().orEmpty())
                addProperty("time", System.currentTimeMillis())
                add("data", JsonParser.parseString(json))
            }
            deliver(envelope.toString().toByteArray())
        }
    }

    private fun deliver(bytes: ByteArray) {
        if (TrackingSettings.isMainProcess()) {
            TrackingSettings.getTracker().reportEventBytes(bytes)
            return
        }
        val context = TrackingSettings.getContext()
        val uri = Uri.parse("content://${SystemUtil.getAppId(context)}.TrackContentProvider/track/event_bytes")
        context.contentResolver.insert(uri, ContentValues().apply { put("key.track_event_bytes", bytes) })
    }
}
