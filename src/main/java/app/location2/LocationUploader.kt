package app.location2

import android.location.Location
import app.login.AppScope
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import location.util.LocationUtils.toLocationInfo
import locationcore.LocationListener

/**
 * Sends each fix the monitoring service takes to the server, then the fixes kept from reports that
 * failed earlier.
 */
object LocationUploader : LocationListener {
    override fun onLocationChanged(location: Location) {
        AppScope.launch(AppDispatchers.io()) {
            LocationReporter.reportLocations(listOf(location.toLocationInfo()))
            LocationReporter.reportHistoryLocations()
        }
    }
}
