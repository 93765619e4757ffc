/*
 * Forwards every LocationRepository call to a repository chosen anew on each call. That is
 * MockLocationRepo when the app is in debug mode and its mock switch is on, and NoOpLocationRepo
 * otherwise. Nothing is cached, so flipping MockLocationRepo.isMockEnabled at runtime redirects
 * the very next call. The two convenience functions at the bottom go through the same selection.
 */
package location

import android.location.Location
import app.foreground.AppContextHolder
import locationcore.LocationRequest2

object LocationRepoSelector : LocationRepository {
    /**
     * Outside debug mode MockLocationRepo is never chosen, whatever isMockEnabled holds.
     */
    private fun selectRepo(): LocationRepository {
        if (!AppContextHolder.isDebug()) return NoOpLocationRepo
        val debug = MockLocationRepo
        return if (debug.isMockEnabled) debug else NoOpLocationRepo
    }

    override fun start(tag: String) {
        selectRepo().start(tag)
    }

    override fun isTagEnabled(tag: String): Boolean {
        return selectRepo().isTagEnabled(tag)
    }

    override fun getCachedLocation(mostRecentThresholdSeconds: Long?): Location? {
        return selectRepo().getCachedLocation(mostRecentThresholdSeconds)
    }

    /**
     * A suspending call resolves its repository once, on entry; flipping the switch while it is
     * suspended does not move it to the other repository.
     */
    override suspend fun requestLocation(
        fromDebouncing: Boolean,
        mostRecentThresholdSeconds: Long?
    ): Location? {
        return selectRepo().requestLocation(fromDebouncing, mostRecentThresholdSeconds)
    }

    override suspend fun getLocationByRequest(request: LocationRequest2): Location? {
        return selectRepo().getLocationByRequest(request)
    }

    override fun getCurrentLocation(): Location? {
        return selectRepo().getCurrentLocation()
    }

    /** The last known device location, or null. */
    fun getLocation(): Location? = getCurrentLocation()

    /** The last location the repo holds, whatever its age; null when it has none. */
    fun lastKnownLocation(): Location? = getCachedLocation(null)
}
