package app.storage.task

import com.dalveren.luban.module.storage.data.StorageInfo
import json.JsonConverter
import qj0.ReportSender
import reportdata.ReportData

/**
 * Sends storage collections: the listed items go in pieces of at most the report limit each
 * (one piece when the limit is 0), every piece carrying the collection's sizes and its index.
 */
object StorageReporter {

    @Volatile
    private var limit: Int = 0

    fun configure(reportLimit: Int) {
        limit = reportLimit
    }

    fun report(info: StorageInfo, reportLimit: Int = limit) {
        val pieces = if (reportLimit > 0 && info.itemList.isNotEmpty()) info.itemList.chunked(reportLimit) else listOf(info.itemList)
        pieces.forEachIndexed { index, items ->
            val piece = info.copy(
                payload = JsonConverter.toJson(items),
                pieceIndex = index,
                pieceCount = pieces.size,
                itemList = items,
            )
            ReportSender.send(StorageReport(piece), true, 100)
        }
    }

    private class StorageReport(private val info: StorageInfo) : ReportData {
        override fun isHTTPData(): Boolean = false

        override suspend fun mapToJsonData(): String = JsonConverter.toJson(info)

        override fun taskName(): String = "STORAGE"
    }
}
