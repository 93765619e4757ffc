package utils

import android.view.View
import ext.throttleClick

/** Hands a click to [listener], but not one that follows the last within half a second. */
fun View.setOnDebounceClickListener(listener: View.OnClickListener) = throttleClick(listener)
