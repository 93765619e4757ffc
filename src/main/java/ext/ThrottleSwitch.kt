package ext

import android.view.View
import android.widget.CompoundButton
import app.binding.ClickThrottleListener

/**
 * A switch tapped directly goes through the throttled [listener] of its row instead of flipping on
 * its own: the flip that the switch makes before its click listener runs is undone first, so
 * [listener] flips it as it does for a tap on the row.
 */
fun CompoundButton.throttleSwitch(listener: View.OnClickListener) {
    val throttled = ClickThrottleListener(this, { listener.onClick(this) })
    setOnClickListener {
        toggle()
        throttled.onClick(it)
    }
}
