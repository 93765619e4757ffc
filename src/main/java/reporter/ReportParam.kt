package reporter

/** One kind of APM report: where it is sent, whether it goes over HTTP, and its task's name. */
interface ReportParam {
    fun reportUrl(): String

    fun isHTTPData(): Boolean

    fun taskName(): String
}
