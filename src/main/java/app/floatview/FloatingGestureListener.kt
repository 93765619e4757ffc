/*
 * Turns GestureDetector callbacks into FloatingViewListener calls: a tap-up becomes onClick, and
 * an upward scroll step of at least the system touch slop becomes onScrollUp.
 */
package app.floatview

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.foreground.AppContextHolder
import logging.Logger2

class FloatingGestureListener(
    private val onFloatingGestureListener: FloatingViewListener?
) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val touchSlop =
            ViewConfiguration.get(AppContextHolder.getAppContext()).scaledTouchSlop
        // distanceY is old Y minus new Y, so positive means the finger moved up; with slop 24, a
        // step of 30 fires onScrollUp and a step of 10 falls through.
        if (distanceY >= touchSlop) {
            Logger2.debug("BaseFloatingView") { "onScrollUp" }
            onFloatingGestureListener?.onScrollUp()
            return true
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        Logger2.debug("BaseFloatingView") { "onSingleTapUp" }
        onFloatingGestureListener?.onClick()
        return true
    }
}
