/*
 * Serves one fixed, user-set coordinate as though it were the device location. The pair is stored
 * as floats in the "LocationRepoMockImpl" preferences. It is restored when the object is first
 * initialised and replaced by updateMockData. Every lookup returns that location, or null while
 * isPaused is set. isMockEnabled is not consulted here; LocationRepoSelector reads it to decide
 * whether this repository is used.
 */
package location

import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import locationcore.LocationRequest2
import logging.Logger2
import storage.KeyValueStoreFactory
import util.LazyFactory

object MockLocationRepo : LocationRepository {
    val instance: MockLocationRepo get() = this

    @Volatile
    var isMockEnabled = false
        set(value) {
            field = value
        }

    @Volatile
    var isPaused = false
        set(value) {
            field = value
        }

    private val prefsLazy: Lazy<SharedPreferences> =
        LazyFactory.create { KeyValueStoreFactory.getSharedPreferences("LocationRepoMockImpl") }

    private var mockLocation: Location? = null

    /**
     * Reading the preferences here forces prefsLazy as soon as the object is first touched.
     * Restoring needs both keys; a lone latitude or longitude leaves mockLocation null.
     */
    init {
        val lat = readFloatPref("SP_MOCK_GPS_LAT")?.toDouble()
        val lon = readFloatPref("SP_MOCK_GPS_LON")?.toDouble()

        if (lat != null && lon != null) {
            // Only latitude and longitude are set; time, accuracy and elapsedRealtimeNanos keep
            // Location's defaults.
            mockLocation = Location("mock").apply {
                latitude = lat
                longitude = lon
            }
            Logger2.log("LocationRepoMockImpl") { "init() >>> restore lat:$lat lon:$lon" }
        }
    }

    // Float.MIN_VALUE marks a value that was never stored
    private fun readFloatPref(key: String): Float? {
        val value = prefsLazy.value.getFloat(key, Float.MIN_VALUE)
        return if (value == Float.MIN_VALUE) null else value
    }

    /**
     * The in-memory location changes at once, while the androidx edit block applies the preference
     * write asynchronously.
     */
    fun updateMockData(lat: Float, lon: Float) {
        mockLocation = Location("mock").apply {
            latitude = lat.toDouble()
            longitude = lon.toDouble()
        }

        prefsLazy.value.edit {
            putFloat("SP_MOCK_GPS_LAT", lat)
            putFloat("SP_MOCK_GPS_LON", lon)
        }

        Logger2.log("LocationRepoMockImpl") {
            "updateMockData() >>> \nlat:$lat\nlon:$lon"
        }
    }

    override fun start(tag: String) = Unit

    /**
     * Every tag counts as enabled.
     */
    override fun isTagEnabled(tag: String): Boolean {
        return true
    }

    override fun getCachedLocation(mostRecentThresholdSeconds: Long?): Location? {
        return if (isPaused) null else mockLocation
    }

    override suspend fun requestLocation(
        fromDebouncing: Boolean,
        mostRecentThresholdSeconds: Long?
    ): Location? {
        return if (isPaused) null else mockLocation
    }

    override suspend fun getLocationByRequest(request: LocationRequest2): Location? {
        return if (isPaused) null else mockLocation
    }

    override fun getCurrentLocation(): Location? {
        return if (isPaused) null else mockLocation
    }

    /**
     * Both getters are null when no mock has been set or restored, and they return the Float
     * precision that is persisted.
     */
    val mockLatitude: Float?
        get() = mockLocation?.latitude?.toFloat()

    val mockLongitude: Float?
        get() = mockLocation?.longitude?.toFloat()
}
