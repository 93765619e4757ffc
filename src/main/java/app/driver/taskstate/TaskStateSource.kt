package app.driver.taskstate

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.delay
import time.TimeProvider

/** The state of a timed task (an SLC face check an order brought): counting down to its expiry, then expired. */
object TaskStateSource {
    sealed class TaskState {
        /** [remaining] milliseconds left, 0 when the time is up. */
        class Countdown(private val remaining: Long) : TaskState() {
            fun remainingMillis(): Long = remaining
        }
    }

    private const val TICK_MS = 1000L

    /** A countdown of task [taskId] to [expireTime], once a second until it reaches 0. */
    fun observeCountdown(triggerType: Int, taskId: String, expireTime: Long): LiveData<TaskState> = liveData {
        while (true) {
            val remaining = (expireTime - TimeProvider.currentTime()).coerceAtLeast(0L)
            emit(TaskState.Countdown(remaining))
            if (remaining == 0L) break
            delay(minOf(TICK_MS, remaining))
        }
    }
}
