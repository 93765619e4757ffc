/*
 * Turns one MemoryInfo window into the JSON of a MEMORY report. The JSON is built from the
 * window's fields as they are when mapToJsonData runs, not when this object was made.
 */
package com.dalveren.luban.module.memory.data

import com.google.gson.JsonObject
import reportdata.ReportData

/** The report of one memory window. */
class MemoryPbInfo(private val info: MemoryInfo) : ReportData {

    override fun isHTTPData(): Boolean = false

    override suspend fun mapToJsonData(): String = JsonObject().apply {
        addProperty("base_kb", info.pageBaseMemory)
        addProperty("max_kb", info.maxMemory)
        // This is a Long division that drops the remainder: a sum of 1000 over 3 samples gives
        // 333. A window with no samples gives 0 instead of dividing by zero.
        addProperty("avg_kb", if (info.sampleCount == 0) 0 else info.sumMemory / info.sampleCount)
        addProperty("samples", info.sampleCount)
        addProperty("duration_ms", info.endTime - info.startTime)
        addProperty("trigger", info.trigger)
        addProperty("warning_level", info.warningLevel)
        // A null page id is written under the empty name, since a JSON key cannot be null.
        add("pages", JsonObject().apply { info.pageIdCountMap.forEach { (page, count) -> addProperty(page ?: "", count) } })
    }.toString()

    override fun taskName(): String = "MEMORY"
}
