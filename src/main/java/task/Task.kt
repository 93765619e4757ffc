package task

import android.os.Handler
import android.os.Looper

/** A unit of media work with a state: 0 not started, 1 running, 3 finished; results are posted to the main thread. */
abstract class Task {
    @Volatile
    private var state = 0

    fun getState(): Int = state

    fun setState(state: Int) {
        this.state = state
    }

    abstract fun execute()

    abstract fun release()

    /** Runs [block] on the main thread. */
    protected fun dispatch(block: () -> Unit) {
        main.post(block)
    }

    private companion object {
        val main = Handler(Looper.getMainLooper())
    }
}
