package config

/** The looper and touch monitors' settings, from the APM's remote settings on each read. */
object MonitorConfig {
    private fun looper(): RemoteConfig.LooperConfig = RemoteConfig.looperConfig()

    fun messageQueueSize(): Int = looper().messageQueueSize

    fun queueTimeWindow(): Long = looper().queueTimeWindow

    fun fatThreshold(): Long = looper().fatThreshold

    fun aggregateThreshold(): Long = looper().aggregateThreshold

    fun idleThreshold(): Long = looper().idleThreshold

    fun stackTraceQueueSize(): Int = looper().stackTraceQueueSize

    fun lagInterval(): Long = looper().lagInterval

    fun interceptMinInterval(): Long = looper().interceptMinInterval

    fun interceptMaxInterval(): Long = looper().interceptMaxInterval
}
