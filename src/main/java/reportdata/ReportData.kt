package reportdata

/** One APM report: its task's name, whether it goes over HTTP, and its body as JSON. */
interface ReportData {
    fun isHTTPData(): Boolean

    suspend fun mapToJsonData(): String?

    fun taskName(): String
}
