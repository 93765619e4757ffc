package callback

import com.google.gson.JsonObject

/** Sends a monitor event itself instead of the SDK's own request. */
interface MonitorRequestCallback {
    fun onGenerateMonitorRequest(monitorUrl: String, headers: Map<String, String>, payload: JsonObject)
}
