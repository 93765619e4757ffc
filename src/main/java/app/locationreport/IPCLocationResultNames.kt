package app.locationreport

/** The result's message, under the name the report router reads. */
val IPCLocationResult.msg: String? get() = message
