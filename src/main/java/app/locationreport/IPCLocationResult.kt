/*
 * Holds the numeric outcome code and optional message of a location report.
 */
package app.locationreport

data class IPCLocationResult(val code: Int, val message: String? = null)

/** The result's message. */
val IPCLocationResult.msg: String? get() = message
