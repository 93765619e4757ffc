package checker

import android.app.Activity
import android.view.View

/**
 * The host app's hooks into the APM: which views the LCP leaves out, and the reporting state
 * (whether the APM's own records are reported, and whether this is an inner build whose app data
 * stays unreported), and the log file the monitors write to. With no state set, everything is
 * reported.
 */
object InnerChecker {
    class State(private val enabled: Boolean, private val inner: Boolean) {
        fun isEnabled(): Boolean = enabled

        fun isInner(): Boolean = inner
    }

    @Volatile
    private var state: State? = null

    fun currentState(): State? = state

    fun state(): State? = state

    fun setState(state: State?) {
        this.state = state
    }

    /** Writes a line to the app's log file (the APT log). */
    interface AptLogger {
        fun aptLog(isError: Boolean, message: String)
    }

    @Volatile
    private var aptLogger: AptLogger? = null

    fun aptLogger(): AptLogger? = aptLogger

    fun setAptLogger(logger: AptLogger?) {
        aptLogger = logger
    }

    interface Callback {
        fun isExcludeViewInLcp(activity: Activity, view: View): Boolean
    }

    @Volatile
    private var callback: Callback? = null

    fun getCallback(): Callback? = callback

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }
}
