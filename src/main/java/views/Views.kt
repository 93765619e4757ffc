package views

import android.view.MotionEvent
import android.view.View
import app.throttle.ThrottleGate

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}

/** Clicks reach [listener] unless they follow the previous click too closely. */
fun View.debounceClick(listener: View.OnClickListener) {
    val gate = ThrottleGate()
    setOnClickListener { v -> if (!gate.tryAcquire()) listener.onClick(v) }
}

/** A touch gesture reaches [listener] unless it starts too soon after the previous one; a dropped gesture is consumed. */
fun View.debounceTouch(listener: View.OnTouchListener) {
    val gate = ThrottleGate()
    var dropped = false
    setOnTouchListener { v, event ->
        if (event.actionMasked == MotionEvent.ACTION_DOWN) dropped = gate.tryAcquire()
        dropped || listener.onTouch(v, event)
    }
}
