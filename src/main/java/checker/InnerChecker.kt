package checker

import android.app.Activity
import android.view.View

/**
 * The host app's hooks into the APM: which views the LCP leaves out, and the reporting state
 * (whether the APM's own records are reported, and whether this is an inner build whose app data
 * stays unreported). With no state set, everything is reported.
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
