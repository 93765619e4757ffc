/*
 * Wraps each network record, together with the reporter type it came from, in a report item and
 * passes it to ReportSender with the enabled flag and the sample percent to use.
 */
package report

import com.dalveren.luban.api.network.okhttp.data.NetInfo
import com.dalveren.luban.module.reporter.ReporterType
import json.JsonConverter
import qj0.ReportSender
import reportdata.ReportData

/**
 * Sends network records as APM reports. Crucial records always pass the sample; others pass at
 * [sampleRate] percent.
 */
object NetworkReporter {
    @Volatile
    var enabled: Boolean = true

    @Volatile
    var sampleRate: Int = 100

    fun report(info: NetInfo, isCrucial: Boolean, type: ReporterType) {
        ReportSender.send(NetworkReportData(info, type), enabled, if (isCrucial) 100 else sampleRate)
    }

    private class NetworkReportData(private val info: NetInfo, private val type: ReporterType) : ReportData {
        override fun isHTTPData(): Boolean = false

        /**
         * The body has two keys: reporter, the type's constant name, and info, the record as
         * JsonConverter writes it.
         */
        override suspend fun mapToJsonData(): String? = JsonConverter.toJson(mapOf("reporter" to type.name, "info" to info))

        override fun taskName(): String = "NETWORK"
    }
}
