package location

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.location.repository.ProviderRacingEngine
import locationcore.LocationRequest2

/**
 * The repository with no mock over it: fixes from the device's providers, raced by
 * [ProviderRacingEngine] into a [LocationCache]. The race starts on first use and again whenever
 * it is not running (no provider could start), as long as the app may read the location.
 */
object NoOpLocationRepo : LocationRepository {
    private val cache = LocationCache()
    private val engine by lazy { ProviderRacingEngine(cache) }

    private fun hasPermission(): Boolean {
        val context = AppContextHolder.getAppContext()
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    private fun ensureRacing() {
        if (hasPermission()) engine.startRacing()
    }

    override fun start(tag: String) = ensureRacing()

    override fun isTagEnabled(tag: String): Boolean = hasPermission()

    override fun getCachedLocation(mostRecentThresholdSeconds: Long?): Location? {
        ensureRacing()
        val location = cache.mostRecentLocation ?: return null
        if (mostRecentThresholdSeconds == null) return location
        val age = SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos
        return location.takeIf { age <= mostRecentThresholdSeconds }
    }

    override suspend fun requestLocation(fromDebouncing: Boolean, mostRecentThresholdSeconds: Long?): Location? =
        getCachedLocation(mostRecentThresholdSeconds)

    override suspend fun getLocationByRequest(request: LocationRequest2): Location? =
        getCachedLocation(request.maxAgeNanos)

    override fun getCurrentLocation(): Location? = cache.mostRecentLocation
}
