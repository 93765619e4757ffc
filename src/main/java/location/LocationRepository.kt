package location

import android.location.Location
import locationcore.LocationRequest2

/**
 * Where the app's monitors take their fixes from. The age limits are given in nanoseconds.
 */
interface LocationRepository {
    fun start(tag: String)

    fun isTagEnabled(tag: String): Boolean

    fun getCachedLocation(mostRecentThresholdSeconds: Long?): Location?

    suspend fun requestLocation(fromDebouncing: Boolean, mostRecentThresholdSeconds: Long?): Location?

    suspend fun getLocationByRequest(request: LocationRequest2): Location?

    fun getCurrentLocation(): Location?
}
