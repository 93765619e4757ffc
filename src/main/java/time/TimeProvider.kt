package time

/**
 * The app's clock: device time corrected by the offset that the startup time sync sets, and plain
 * device time until then. deviceInfoSource, deviceInfo and getCurrentDeviceTimestamp() always give
 * the uncorrected device time.
 */
object TimeProvider {

    @Volatile
    private var serverOffsetMillis: Long? = null

    val deviceInfoSource: DeviceClock = DeviceClock

    val deviceInfo: DeviceClock = DeviceClock

    /**
     * offsetMillis is server time minus device time.
     */
    fun setServerTimeOffset(offsetMillis: Long) {
        serverOffsetMillis = offsetMillis
    }

    fun isServerTimeSynced(): Boolean = serverOffsetMillis != null

    fun now(): Long = System.currentTimeMillis() + (serverOffsetMillis ?: 0L)

    fun currentTime(): Long = now()

    fun currentTimeMillis(): Long = now()

    fun utcTime(): Long = now()

    fun getCurrentSteadyTime(): Long = now()

    fun getCurrentDeviceTimestamp(): Long = System.currentTimeMillis()

    object DeviceClock {

        fun currentTimeMillis(): Long = System.currentTimeMillis()

        fun now(): Long = currentTimeMillis()
    }
}
