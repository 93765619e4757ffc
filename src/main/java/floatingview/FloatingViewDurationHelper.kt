/*
 * Runs a fixed five-second display countdown that can be paused and resumed, and calls
 * completeCallback when the countdown runs out. start records the current time and launches a
 * main-dispatcher coroutine that waits for the time left. pause adds the time elapsed since start
 * to pausedDuration and cancels that coroutine, and reset clears both values. Because start calls
 * pause first, a second start during a countdown keeps the time already used instead of restarting
 * the full window.
 */
package floatingview

import java.util.concurrent.TimeUnit
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FloatingViewDurationHelper(private val completeCallback: () -> Unit) {
    private var startTime = 0L
    private var pausedDuration = 0L
    private var job: Job? = null

    fun cancelJob() {
        job?.cancel()
        job = null
    }

    fun startJob() {
        job?.cancel()
        // Fires the callback once the remaining display time has elapsed
        job = GlobalScope.launch(AppDispatchers.main()) {
            Logger2.debug("FloatingViewDurationHelper") { "delay:${TIMEOUT_MS - pausedDuration}" }
            // Worked case: start at t=0 and start again at t=2000 gives pausedDuration 2000 and a
            // 3000 ms delay. If pausedDuration reaches 5000 or more, the delay is zero or negative
            // and kotlinx delay returns at once.
            delay(TIMEOUT_MS - pausedDuration)
            completeCallback()
        }
    }

    fun pause() {
        // Nothing to record before the first start, after reset or while paused.
        if (startTime <= 0) {
            return
        }

        pausedDuration += System.currentTimeMillis() - startTime
        startTime = 0L
        Logger2.debug("FloatingViewDurationHelper") { "pause:$pausedDuration" }
        cancelJob()
    }

    fun reset() {
        Logger2.debug("FloatingViewDurationHelper") { "reset" }
        startTime = 0L
        pausedDuration = 0L
        cancelJob()
    }

    fun start() {
        Logger2.debug("FloatingViewDurationHelper") { "start" }
        pause()
        startTime = System.currentTimeMillis()
        startJob()
    }

    companion object {
        /**
         * 5000 ms.
         */
        private val TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5)
    }
}
