/*
 * Bound service that builds a location monitor on demand, listens to it, and passes each reported
 * location to every listener added through the binder. The monitor type comes from the strategy
 * number in LocationSettings. The monitor is stopped and dropped by stopMonitoring or when the
 * service is destroyed.
 */
package com.dalveren.foody.driver.location

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import java.util.concurrent.CopyOnWriteArrayList
import locationcore.LocationListener
import locationcore.LocationSettings
import app.location.monitor.LocationMonitor
import app.location.monitor.OrderTypeLocationMonitor
import app.location.monitor.TimeLocationMonitor
import logging.Logger2

class LocationMonitorService : Service(), LocationListener {

    /**
     * Copy-on-write, so the loop in onLocationChanged can run while the binder adds listeners.
     */
    private val listeners: CopyOnWriteArrayList<LocationListener> = CopyOnWriteArrayList()

    private var monitor: LocationMonitor? = null

    fun startMonitoring() {
        Logger2.info(TAG) { "start monitoring." }
        // An existing monitor is reused, so the strategy is read again only after stopMonitoring
        // has cleared the field.
        if (monitor == null) {
            monitor = createMonitor()
        }
        monitor?.apply {
            // This guard keeps a second start call from restarting the monitor or registering the
            // listener again.
            if (!isStarted()) {
                startMonitor()
                setListener(this@LocationMonitorService)
            }
        }
    }

    private fun stopMonitoring() {
        Logger2.info(TAG) { "stop monitoring." }
        monitor?.stopMonitor()
        // With the field cleared, the next startMonitoring builds a fresh monitor from the current
        // settings.
        monitor = null
    }

    override fun onLocationChanged(location: Location) {
        listeners.forEach {
            it.onLocationChanged(location)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopMonitoring()
    }

    override fun onBind(intent: Intent?): ServiceBinder {
        return ServiceBinder()
    }

    inner class ServiceBinder : Binder() {
        @Synchronized
        fun startMonitoring() {
            this@LocationMonitorService.startMonitoring()
        }

        @Synchronized
        fun stopMonitoring() {
            this@LocationMonitorService.stopMonitoring()
        }

        fun addListener(receiver: LocationListener) {
            // addIfAbsent skips a listener that is already present, so it gets each location once.
            listeners.addIfAbsent(receiver)
        }
    }

    private fun createMonitor(): LocationMonitor {
        // For example, a stored strategy of 2 selects the order-type monitor, while 1 reaches the
        // else branch and yields a time monitor.
        return when (val strategy = LocationSettings.strategy()) {
            LocationMonitorStrategy.TIME_STRATEGY.value -> {
                createTimeMonitor()
            }

            LocationMonitorStrategy.ORDER_TYPE_STRATEGY.value -> {
                createOrderTypeMonitor()
            }

            else -> {
                // Unknown strategies fall back to the time strategy.
                Logger2.warn(TAG) { "unknown strategy $strategy." }
                createTimeMonitor()
            }
        }
    }

    private fun createTimeMonitor(): TimeLocationMonitor {
        val config = LocationSettings.timeConfig().run {
            TimeLocationMonitor.Config2(this)
        }
        Logger2.info(TAG) { "create a time strategy location monitor. config = $config." }
        return TimeLocationMonitor(config)
    }

    private fun createOrderTypeMonitor(): OrderTypeLocationMonitor {
        Logger2.info(TAG) { "create an order_type strategy location monitor." }
        return OrderTypeLocationMonitor()
    }

    enum class LocationMonitorStrategy(val value: Long) {
        TIME_STRATEGY(0),
        ORDER_TYPE_STRATEGY(2)
    }

    companion object {
        private const val TAG = "location.service"
    }
}
