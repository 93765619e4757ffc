package countdown

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import time.TimeProvider

/**
 * Countdowns of face-check (SLC) tasks, one per task id: each second it posts the seconds left until
 * the task's expiry (epoch milliseconds), rounded up, ending with 0; [cancel] ends a countdown early
 * with [State.Canceled].
 */
object StartTimeTraceActivity3 {
    sealed class State {
        class Countdown(private val remain: Long) : State() {
            fun remainSecond(): Long = remain
        }

        object Canceled : State()
    }

    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val countdowns = HashMap<String, Pair<MutableLiveData<State>, Runnable>>()

    /** The countdown of task [slcTaskId] of [triggerType], started on first call. */
    fun observeCountdown(triggerType: Int, slcTaskId: String, expireTime: Long): LiveData<State> {
        countdowns[slcTaskId]?.let { return it.first }
        val liveData = MutableLiveData<State>()
        val tick = object : Runnable {
            override fun run() {
                val remain = ((expireTime - TimeProvider.now()).coerceAtLeast(0) + 999) / 1000
                liveData.value = State.Countdown(remain)
                if (remain > 0) handler.postDelayed(this, 1000) else countdowns.remove(slcTaskId)
            }
        }
        countdowns[slcTaskId] = liveData to tick
        handler.post(tick)
        return liveData
    }

    fun cancel(slcTaskId: String) {
        val (liveData, tick) = countdowns.remove(slcTaskId) ?: return
        handler.removeCallbacks(tick)
        liveData.value = State.Canceled
    }
}
