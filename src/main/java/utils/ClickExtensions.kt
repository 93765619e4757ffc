package utils

import android.view.View
import extensions.setOnDebounceClickedListener

/** Runs [action] on a click of this view, but not on one that follows the last within half a second. */
fun View.onClick(action: (View) -> Unit) = setOnDebounceClickedListener(action)
