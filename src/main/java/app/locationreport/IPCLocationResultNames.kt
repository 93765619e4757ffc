package app.locationreport

/** The result's message. */
val IPCLocationResult.msg: String? get() = message
