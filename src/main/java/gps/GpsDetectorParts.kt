package gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import app.foreground.AppContextHolder
import app.user.profile.RemoteUserDataSource
import com.dalveren.android.react.service.IReactService
import com.google.gson.JsonObject
import location.util.LocationUtils
import logging.Logger2
import popcore.ConfirmDialog
import result.ApiResult
import service.ServiceLocator

/** The check-out reason the driver API gives a check-out made because GPS went off. */
private const val CHECK_OUT_REASON_GPS_OFF = 2

/** Reads whether the GPS provider is on now. */
internal object SyncFetchLambda : () -> Boolean {
    override fun invoke(): Boolean = LocationUtils.isGpsProviderEnabled()
}

/** Checks the working driver out on the server because GPS went off. */
internal object GpsStateFetcher : () -> ApiResult<Boolean> {
    override fun invoke(): ApiResult<Boolean> = RemoteUserDataSource().checkOut(CHECK_OUT_REASON_GPS_OFF)
}

/** Tells the React Native pages what GPS monitoring found. */
internal object GpsFeatureNotifier {
    private fun emit(event: String, data: Any?) {
        ServiceLocator.get(IReactService::class.java)?.emitEventToRN(event, data)
    }

    /** The driver was checked out because GPS is off. */
    fun notifyChanged() = emit("gpsCheckedOut", null)

    /** GPS was turned off; [isWorking] tells whether the driver was at work. */
    fun notifyActivate(isWorking: Boolean) = emit("gpsTurnedOff", isWorking)
}

/** Hears the providers change and has GpsEnableDetector check GPS again. */
internal class LocationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) GpsEnableDetector.notifyGpsChanged()
    }
}

/** The GPS dialogs' button: logged, then the system's location settings open. */
internal open class GpsDialogCallback(private val tag: String) : ConfirmDialog.ConfirmDialogCallback {
    override fun onClick(pop: ConfirmDialog?, which: Int, data: JsonObject?) {
        Logger2.info(tag) { "dialog button $which clicked" }
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { AppContextHolder.getAppContext().startActivity(intent) }
    }
}

internal class CheckoutDialogLog : GpsDialogCallback("GPSCheckout")

internal class ActivateDialogLog : GpsDialogCallback("GPSActivate")
