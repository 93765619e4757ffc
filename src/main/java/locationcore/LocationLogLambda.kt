package locationcore

import android.location.Location

/** A location as one log line, built only when the line is written. */
class LocationLogLambda(private val location: Location) : () -> String {
    override fun invoke(): String =
        "cache location: provider=${location.provider} lat=${location.latitude} lng=${location.longitude} " +
            "accuracy=${location.accuracy} time=${location.time}"
}
