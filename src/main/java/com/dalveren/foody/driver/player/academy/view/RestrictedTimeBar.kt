/*
 * A seekable ExoPlayer time bar that stops the user scrubbing past a ceiling supplied by a
 * StateProvider. Without a provider, touches are ignored. When the provider reports touch as
 * locked, touches go straight to DefaultTimeBar. Otherwise DOWN and MOVE events are first mapped
 * to a time and compared with the ceiling. Each position update is forwarded to the provider.
 */
package com.dalveren.foody.driver.player.academy.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.exoplayer2.ui.DefaultTimeBar

class RestrictedTimeBar(context: Context, attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {

    interface StateProvider {
        val maxAllowedPosition: Long
        fun isTouchLocked(): Boolean
        fun onPositionChanged(position: Long)
        fun onBlockedTouch()
    }

    var progressStateProvider: StateProvider? = null
    /**
     * Cached for convertXToTime; until setDuration runs it is 0, so every x maps to time 0.
     */
    private var duration = 0L

    override fun setDuration(durationMs: Long) {
        super.setDuration(durationMs)
        duration = durationMs
    }

    override fun setPosition(positionMs: Long) {
        super.setPosition(positionMs)
        progressStateProvider?.onPositionChanged(positionMs)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no provider the bar returns false for every event, so scrubbing is disabled.
        val provider = progressStateProvider ?: return false
        return if (provider.isTouchLocked()) {
            passTouchToSuper(event)
        } else {
            handleRestrictedTouch(event)
        }
    }

    fun convertXToTime(x: Float): Long {
        // Coerced to at least 1 so an unlaid-out bar cannot divide by zero. Example: width 500 and
        // padding 20 on each side give 460; x = 250 with duration 60000 gives 30000.
        val availableWidth = (width - paddingLeft - paddingRight).coerceAtLeast(1)
        val ratio = (x - paddingLeft) / availableWidth
        return (ratio * duration).toLong()
    }

    fun handleScrubTouch(event: MotionEvent): Boolean {
        val timeAtTouch = convertXToTime(event.x)
        // Reached without a provider, the ceiling is 0, so only touches at or left of the left
        // padding pass.
        val maxAllowed = progressStateProvider?.maxAllowedPosition ?: 0L
        return if (timeAtTouch <= maxAllowed) {
            super.onTouchEvent(event)
        } else {
            // The blocked callback fires only on DOWN; a drag that moves past the ceiling is
            // dropped without reporting.
            if (event.action == MotionEvent.ACTION_DOWN) {
                progressStateProvider?.onBlockedTouch()
            }
            false
        }
    }

    fun handleRestrictedTouch(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> handleScrubTouch(event)
            else -> super.onTouchEvent(event)
        }
    }

    fun passTouchToSuper(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

}
