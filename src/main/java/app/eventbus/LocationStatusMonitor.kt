/*
 * Holds whether the GPS provider is enabled as a state flow. Construction reads the provider once
 * on the IO dispatcher and registers a receiver for provider-change broadcasts on the application
 * context. Each such broadcast, or a direct call to refreshLocationState, reads the provider again
 * and writes the state.
 */
package app.eventbus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import app.aop.AopHelper
import app.foreground.AppContextHolder
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import location.util.LocationUtils

class LocationStatusMonitor {

    /**
     * The flow holds true until the first check finishes, so early collectors see enabled.
     */
    private val locationEnabledState = MutableStateFlow(true)

    init {
        GlobalScope.launch(AppDispatchers.ioDispatcher()) {
            locationEnabledState.value = LocationUtils.isGpsProviderEnabled()
        }
        registerLocationStateListener()
    }

    fun getLocationEnabledFlow(): Flow<Boolean> {
        return locationEnabledState
    }

    private fun registerLocationStateListener() {
        val locationStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                    refreshLocationState()
                }
            }
        }
        AopHelper.registerReceiver(
            AppContextHolder.getAppContext(),
            locationStateReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
    }

    /**
     * Each call launches its own coroutine, so concurrent refreshes race and the last write wins.
     */
    fun refreshLocationState() {
        GlobalScope.launch(AppDispatchers.ioDispatcher()) {
            locationEnabledState.value = LocationUtils.isGpsProviderEnabled()
        }
    }
}
