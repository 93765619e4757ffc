/*
 * Animates progress from 0 to 100 over durationMillis with deceleration, and passes each new value
 * to onProgressChange from the animator's update listener.
 */
package app.util

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.MainThread
import util.LazyFactory

class ProgressAnimator(
    private val durationMillis: Long = 5_000L,
    @MainThread private val onProgressChange: (Int) -> Unit
) {

    private var progress: Int = 0

    @get:JvmName("lazyAnimator")
    private val animator by LazyFactory.create {
        ValueAnimator.ofInt(0, 100).apply {
            interpolator = DecelerateInterpolator()
            duration = durationMillis
            addUpdateListener {
                progress = it.animatedValue as Int
                onProgressChange(getProgress())
            }
        }
    }

    fun start() {
        getAnimator().start()
    }

    fun cancel() {
        getAnimator().apply {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
    }

    private fun getProgress(): Int {
        return progress
    }

    private fun getAnimator(): ValueAnimator {
        return animator
    }
}
