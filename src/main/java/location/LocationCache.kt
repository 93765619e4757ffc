/*
 * Keeps locations in a thread-safe map keyed by tag strings, and answers "which one is newest" in
 * two different ways. cacheLocation stamps each fix with the current time and then hands the map
 * to LocationHelper.saveLocation. getLatestLocation ranks entries by that time stamp.
 * mostRecentLocation ranks them by elapsedRealtimeNanos instead, then runs the winner through the
 * current LocationSettings.
 */
package location

import android.location.Location
import time.TimeProvider
import java.util.concurrent.ConcurrentHashMap
import locationcore.LocationHelper
import locationcore.LocationLogLambda
import locationcore.LocationSettings
import logging.Logger2

internal class LocationCache {

    private val locationCacheMap = ConcurrentHashMap<String, Location>()

    /**
     * Overwrites the caller's Location.time in place, so the fix time it arrived with is lost
     * before saving.
     */
    internal fun cacheLocation(location: Location, tag: String): Boolean {
        location.time = TimeProvider.now()
        Logger2.log("LocationExtentions", LocationLogLambda(location))
        return LocationHelper.saveLocation(locationCacheMap, location, tag)
    }

    /**
     * Example: entries stamped 100 and 250 return the one at 250; equal stamps return whichever
     * the map iterated last.
     */
    internal fun getLatestLocation(mostRecentThresholdSeconds: Long? = null): Location? {
        if (locationCacheMap.isEmpty()) return null
        // Stable sort by fix time; the last entry is the newest
        return locationCacheMap.values.sortedWith(compareBy<Location> { it.time }).lastOrNull()
    }

    internal val mostRecentLocation: Location?
        get() {
            var newLocation: Location? = null

            for (temp in locationCacheMap.values) {
                if (newLocation == null) {
                    newLocation = temp
                    continue
                }

                // Strict less-than keeps the first-seen location when elapsedRealtimeNanos ties;
                // values 5000 and 9000 pick the 9000 one.
                if (newLocation.elapsedRealtimeNanos < temp.elapsedRealtimeNanos) {
                    newLocation = temp
                }
            }

            // Settings are fetched on every access; an empty map yields null without calling
            // applySettings.
            return newLocation?.let { LocationHelper.applySettings(it, LocationSettings.getSettings()) }
        }
}
