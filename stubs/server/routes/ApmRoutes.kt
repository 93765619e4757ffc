/*
 * Part of the stand-in for the app's servers (see DriverServer): the log receiver of the APM
 * service. It keeps the log files that the log reporter uploads.
 */
package server.routes

import com.google.gson.JsonObject
import server.DriverServer
import java.util.concurrent.CopyOnWriteArrayList

object ApmRoutes {

    private const val LOGS = "apm.logs"

    @Suppress("UNCHECKED_CAST")
    private fun logs() = DriverServer.state.getOrPut(LOGS) { CopyOnWriteArrayList<JsonObject>() } as MutableList<JsonObject>

    /** The log files received, oldest first: task, file_name, trace_id and content. */
    fun logFiles(): List<JsonObject> = logs().toList()

    fun register() {
        DriverServer.route("POST", "/logcat-receiver/api/v1/logcat/uploadDetail") { call ->
            val upload = call.json()
            if (upload.get("file_name") == null || upload.get("content") == null) {
                DriverServer.json(mapOf("code" to 1, "msg" to "file_name and content are required"), 400)
            } else {
                logs().add(upload)
                DriverServer.json(mapOf("code" to 0, "received" to upload.get("file_name").asString))
            }
        }
    }
}
