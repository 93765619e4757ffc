package com.dalveren.luban.api.nonfatal

/** The APM SDK's non-fatal error reports. */
interface NonFatalModuleApi {
    enum class NonFatalType { NORMAL, CRITICAL }

    /** Sends the reports kept from earlier. */
    suspend fun reportExistsData()

    fun report(t: Throwable)

    fun reportException(t: Throwable) = report(t)

    fun report(t: Throwable, type: NonFatalType, extra: Map<String, String>, criticalNonFatalIssueId: String?)
}
