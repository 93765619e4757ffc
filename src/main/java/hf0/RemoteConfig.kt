package hf0

/** The remote settings of the APM's timed monitors. */
object RemoteConfig {

    /**
     * A monitor that samples every [countDownInterval] ms for [millisInFuture] ms, starting
     * [startDelay] ms after it runs.
     */
    data class TimerConfig(
        val millisInFuture: Long = 60_000L,
        val countDownInterval: Long = 5_000L,
        val startDelay: Long = 3_000L
    )
}
