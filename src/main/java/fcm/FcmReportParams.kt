package fcm

/**
 * What a report of a Firebase notice adds to it; [detail] goes into the log's detail field.
 */
data class FcmReportParams(val detail: Any? = null)
