package sj0

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Ticks [count] times, [interval] ms apart, on [scope]; after the last tick the listener finishes
 * and the count starts over. [reset] starts the count over at once, [stop] ends the ticking.
 */
class CountDownTimer(
    private val count: Long,
    private val interval: Long,
    private val listener: OnCountDownListener,
    private val scope: CoroutineScope
) {
    private var job: Job? = null

    @Synchronized
    fun start() {
        if (job?.isActive == true) return
        job = scope.launch {
            while (true) {
                for (tick in 1..count) {
                    delay(interval)
                    listener.onTick(tick, count)
                }
                listener.onFinish()
            }
        }
    }

    @Synchronized
    fun reset() {
        stop()
        start()
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
    }
}
