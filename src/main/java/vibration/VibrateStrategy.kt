package vibration

/** One way of vibrating the phone; each strategy is a pattern for one kind of alert. */
abstract class VibrateStrategy {
    protected abstract fun vibrate()
}
