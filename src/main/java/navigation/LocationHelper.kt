package navigation

import android.content.Intent
import android.net.Uri
import app.foreground.AppContextHolder

/** Opens map apps at a place. */
object LocationHelper {
    private const val GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps"

    /** Starts Google Maps' navigation to the place. */
    fun openGoogleMap(latitude: Double, longitude: Double) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$latitude,$longitude"))
            .setPackage(GOOGLE_MAPS_PACKAGE)
        start(intent)
    }

    /** Shows the place, with its label, in whichever map app the user picks. */
    fun openMaps(latitude: Double, longitude: Double, label: String?) {
        val query = if (label.isNullOrBlank()) "$latitude,$longitude" else "$latitude,$longitude(${Uri.encode(label)})"
        start(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$query")))
    }

    private fun start(intent: Intent) {
        AppContextHolder.appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
