package ext

import android.view.View
import extensions.doOnThrottleClick

/** Sets a click listener that ignores a click coming less than half a second after the last one. */
fun View.throttleClick(listener: View.OnClickListener) = doOnThrottleClick { listener.onClick(it) }

/** The same throttled click, for an action that needs no view. */
fun View.throttleClick(action: () -> Unit) = doOnThrottleClick { action() }
