package monitor

/** A looper monitor: started and stopped by the looper module, and cleared of what it kept. */
interface Monitor {
    /** Whether the monitor can run on this device. */
    val isValid: Boolean
        get() = true

    /** Whether the monitor has seen a dispatch start since it began listening. */
    var hasDispatchStart: Boolean
        get() = false
        set(value) {}

    fun startMonitor()

    fun stopMonitor() {}

    fun clear() {}
}
