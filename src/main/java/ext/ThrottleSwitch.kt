package ext

import android.widget.CompoundButton

/** A switch tapped directly goes through its row's throttled listener instead of flipping on its own. */
fun CompoundButton.throttleSwitch(listener: android.view.View.OnClickListener) {
    setOnClickListener(listener)
}
