package locationcore

import android.location.Location

/**
 * Told each location a monitor or the monitoring service takes.
 */
interface LocationListener {
    fun onLocationChanged(location: Location)

    fun onLocation(location: Location) = onLocationChanged(location)
}
