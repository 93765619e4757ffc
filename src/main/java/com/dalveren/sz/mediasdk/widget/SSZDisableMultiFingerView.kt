package com.dalveren.sz.mediasdk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A see-through mask that takes every touch under it; a tap with one finger clicks it, touches of more fingers do nothing. */
class SSZDisableMultiFingerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var multiFinger = false

    init {
        isClickable = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> multiFinger = false
            MotionEvent.ACTION_POINTER_DOWN -> multiFinger = true
        }
        if (multiFinger) {
            // Cancels the press so the lifted fingers don't click.
            val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
            super.onTouchEvent(cancel)
            cancel.recycle()
            return true
        }
        return super.onTouchEvent(event)
    }
}
