package event

import json.JsonConverter
import reportdata.ReportData

/**
 * One APM event of type [eventId]: its int, long and string fields in the order they were added,
 * sent as one record by [send].
 */
class ApmEvent(private val eventId: Int, private val sender: (ReportData) -> Unit) {
    private val ints = ArrayList<Int>()
    private val longs = ArrayList<Long>()
    private val strings = ArrayList<String>()

    fun addInt(value: Int) {
        ints.add(value)
    }

    fun addLong(value: Long) {
        longs.add(value)
    }

    fun addString(value: String) {
        strings.add(value)
    }

    fun send() {
        val body = JsonConverter.toJson(
            mapOf("event_id" to eventId, "ints" to ints.toList(), "longs" to longs.toList(), "strings" to strings.toList())
        )
        sender(object : ReportData {
            override fun isHTTPData(): Boolean = false

            override suspend fun mapToJsonData(): String = body

            override fun taskName(): String = "CUSTOM"
        })
    }
}
