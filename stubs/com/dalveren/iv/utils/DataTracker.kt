/*
 * Stand-in for the image-verification SDK's data tracker (com.dalveren.iv), which reports model
 * configs and uploads liveness logs to the SDK maker's monitoring server, not to be had here. It
 * keeps each report in this process and tells the upload callback that nothing was sent.
 */
package com.dalveren.iv.utils

import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

object DataTracker {
    enum class LcModelType { SAFE, SLC }

    class Report(val kind: String, val type: LcModelType, val uuid: String, val detail: String, val file: File?)

    /** Reports made in this process, oldest first. */
    val reports = CopyOnWriteArrayList<Report>()

    /** A config without a region cannot be reported under a region, so it is recorded as an error. */
    @JvmStatic
    fun reportConfigError(config: JSONObject, type: LcModelType, uuid: String, userId: String, sdkVersion: String) {
        if (config.optString("region").isEmpty()) {
            reports.add(Report("config_error", type, uuid, "user=$userId sdk=$sdkVersion", null))
        }
    }

    @JvmStatic
    fun uploadLog(
        config: JSONObject?,
        callback: LogUploadCallback?,
        uuid: String,
        result: String,
        type: LcModelType,
        fileName: String?,
        file: File?
    ) {
        reports.add(Report("upload", type, uuid, "$result ${fileName ?: ""}".trim(), file))
        callback?.onException(IOException("no monitoring server for ${config?.optString("region") ?: "unknown region"}"))
    }
}
