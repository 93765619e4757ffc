package app.locationreport

/** The outcome of a location report sent from the push process: 0 success, negative failures. */
data class LocationResult(val code: Int, val message: String? = null)
