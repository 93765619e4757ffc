package locationprovider

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import app.foreground.AppContextHolder
import locationcore.LocationSettings
import logging.Logger2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's location providers, through Android's LocationManager: GPS and, when the config
 * allows it, the network provider race each other; the fused provider is started only to step in
 * when neither delivers. Listeners hear each fix with the provider that gave it.
 */
object LocationProvider {

    interface Listener {
        fun onLocationReceived(location: Location, provider: String)

        fun onProviderDisabled(provider: String)
    }

    private const val TAG = "LocationProvider"
    private const val MIN_TIME_MILLIS = 1000L
    private const val FUSED = "fused"

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val running = ConcurrentHashMap<String, android.location.LocationListener>()

    private val locationManager: LocationManager?
        get() = AppContextHolder.getAppContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Starts the racing providers; one result per provider, true where it started. */
    fun startProviders(): List<Boolean> {
        val providers = mutableListOf(LocationManager.GPS_PROVIDER)
        if (LocationSettings.getSettings().enableNetworkProvider) providers.add(LocationManager.NETWORK_PROVIDER)
        return providers.map { start(it) }
    }

    fun stopProviders() {
        running.keys.toList().forEach { stop(it) }
    }

    fun startFused(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
        return start(FUSED)
    }

    fun stopFused() {
        stop(FUSED)
    }

    @SuppressLint("MissingPermission")
    private fun start(provider: String): Boolean {
        if (running.containsKey(provider)) return true
        val manager = locationManager ?: return false
        if (!manager.allProviders.contains(provider)) {
            Logger2.info(TAG) { "provider $provider is not on this device" }
            return false
        }
        val listener = object : android.location.LocationListener {
            override fun onLocationChanged(location: Location) {
                listeners.forEach { it.onLocationReceived(location, provider) }
            }

            override fun onProviderDisabled(provider: String) {
                listeners.forEach { it.onProviderDisabled(provider) }
            }

            override fun onProviderEnabled(provider: String) {}
        }
        return try {
            manager.requestLocationUpdates(provider, MIN_TIME_MILLIS, 0f, listener, ThreadHelper.getMainLooper())
            running[provider] = listener
            true
        } catch (e: SecurityException) {
            Logger2.warn(TAG) { "no permission to start $provider: ${e.message}" }
            false
        } catch (e: IllegalArgumentException) {
            Logger2.warn(TAG) { "can't start $provider: ${e.message}" }
            false
        }
    }

    private fun stop(provider: String) {
        val listener = running.remove(provider) ?: return
        locationManager?.removeUpdates(listener)
    }
}
