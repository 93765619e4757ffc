/*
 * Handles getLocation without asking for a fresh fix. It reads the last known location of each
 * enabled provider and answers with the latitude and longitude of the newest one.
 */
package app.hybrid.bridge

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "getLocation": the device's last known position, when the app may read it. */
class LocationBridgeModule(context: Context) : JsonBridgeHandler(context, "getLocation") {
    /**
     * The lint warning is suppressed because fine location permission is checked at the start of
     * the method, before any location is read.
     */
    @SuppressLint("MissingPermission")
    override fun onBridgeCalled(request: JsonObject?) {
        val allowed = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!allowed) {
            fail("location permission denied")
            return
        }
        val manager = getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only enabled providers. Providers with no cached fix are
        // dropped, and of the rest the fix with the largest time wins, so one at time 5000 beats
        // one at 3000.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        // With no enabled provider, or no cached fix on any of them, the call fails.
        if (location == null) {
            fail("no location")
            return
        }
        succeed(JsonObject().apply {
            addProperty("latitude", location.latitude)
            addProperty("longitude", location.longitude)
        })
    }
}
