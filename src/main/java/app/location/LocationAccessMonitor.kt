/*
 * Watches whether device location is available and passes every real change to registered
 * RacingListener instances. startMonitoring registers a new LocationReceiver for mode and provider
 * broadcasts, and stopMonitoring unregisters it. Both methods are synchronized and guarded by the
 * monitoring flag, so a repeated call only logs a warning. The receiver rereads the location mode
 * on a background dispatcher, then compares it on main with the last value it saw and dispatches
 * only when the value differs. Listeners sit in a CopyOnWriteArrayList, so addListener can run
 * while a dispatch is iterating.
 */
package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.annotation.MainThread
import app.aop.AopHelper
import dispatchers.AppDispatchers
import app.foreground.AppUtils
import logging.Logger2
import location.util.LocationUtils
import location.util.RacingListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  定位可用性监听器
 */
class LocationAccessMonitor {

    /**
     * [BroadcastReceiver]实现定位可用性监听
     */
    inner class LocationReceiver : BroadcastReceiver() {
        /**
         * Sampled when the receiver is created, so a broadcast that leaves the state unchanged is
         * ignored; each startMonitoring creates a new receiver and samples again.
         */
        private var isLocationAvailable: Boolean = LocationUtils.isLocationModeOn()

        private val listenActions =
            setOf(LocationManager.MODE_CHANGED_ACTION, LocationManager.PROVIDERS_CHANGED_ACTION)

        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            // Repeats the filter's two actions here, so any other intent delivered to this
            // receiver is dropped.
            if (intent.action !in listenActions) return

            // The read runs off main, but the comparison and update below run on main, so
            // isLocationAvailable is changed only from that one thread; stopMonitoring does not
            // cancel a launch already started.
            GlobalScope.launch(AppDispatchers.background()) {
                val isAvailable = LocationUtils.isLocationModeOn()
                withContext(AppDispatchers.main()) {
                    if (isLocationAvailable == isAvailable) {
                        Logger2.info("LocationAccessMonitor") { "ignore this location accessibility changed event." }
                    } else {
                        Logger2.info("LocationAccessMonitor") { "on location state changed. enable = $isAvailable." }
                        isLocationAvailable = isAvailable
                        dispatchChanged(isAvailable)
                    }
                }
            }
        }
    }

    companion object

    @MainThread
    private fun dispatchChanged(enable: Boolean) {
        listeners.forEach {
            it.onChanged(enable)
        }
    }

    /**
     * Changed only inside the synchronized start and stop methods; volatile makes the latest value
     * visible to other threads.
     */
    @Volatile
    private var monitoring: Boolean = false

    private var receiver: LocationReceiver? = null

    private val listeners = CopyOnWriteArrayList<RacingListener>()

    /**
     * 开始定位监听
     */
    @Synchronized
    fun startMonitoring() {
        if (monitoring) {
            Logger2.warn("LocationAccessMonitor") {
                "no need to start monitor because it's monitoring now."
            }
            return
        }

        Logger2.info("LocationAccessMonitor") { "start monitoring gps state." }

        LocationReceiver().also {
            // Kept so that stopMonitoring can unregister this same instance later.
            receiver = it
            val filter = IntentFilter().apply {
                addAction(LocationManager.MODE_CHANGED_ACTION)
                addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            }
            AopHelper.registerReceiver(
                AppUtils.getContext(), it, filter
            )
            monitoring = true
        }
    }

    /**
     * 结束定位监听
     */
    @Synchronized
    fun stopMonitoring() {
        if (!monitoring) {
            Logger2.warn("LocationAccessMonitor") {
                "no need to stop monitor because it's not monitoring now."
            }
            return
        }

        Logger2.info("LocationAccessMonitor") { "stop monitoring gps state." }

        // Unregisters through the same AppUtils context used to register, then clears the field so
        // the next start creates a new receiver.
        receiver?.let { AppUtils.getContext().unregisterReceiver(it) }
        receiver = null
        monitoring = false
    }

    fun addListener(l: RacingListener) {
        // addIfAbsent ignores a listener that is already present, so adding one twice still gives
        // it a single callback per change.
        listeners.addIfAbsent(l)
    }
}
