package clicks

import android.view.View
import android.widget.CompoundButton
import app.binding.ClickThrottleListener

/** Puts click listeners on views, throttled to one tap an interval where one is given. */
object ViewClickUtils {
    fun setClickListener(view: View?, listener: View.OnClickListener) {
        view?.setOnClickListener(listener)
    }

    fun bindClick(view: View?, listener: ClickThrottleListener, intervalMs: Long) {
        listener.intervalMs = intervalMs
        view?.setOnClickListener(listener)
    }

    /** A switch tapped directly reports the tap the same way as its row does. */
    fun bindSwitchClick(switch: CompoundButton?, listener: ClickThrottleListener, intervalMs: Long) =
        bindClick(switch, listener, intervalMs)
}
