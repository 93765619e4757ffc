package app.location.monitor

import locationcore.LocationListener

/**
 * A loop that takes a fix now and then and hands it to its listener.
 */
interface LocationMonitor {
    fun isStarted(): Boolean

    fun setListener(listener: LocationListener?)

    fun startMonitor(): Boolean

    fun stopMonitor()
}
