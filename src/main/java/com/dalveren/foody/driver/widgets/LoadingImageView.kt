/*
 * Turns its image with the rotation animation from startLoading until stopLoading clears it.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import com.dalveren.foody.driver.th.R

/** A loading indicator: its image turns while loading. */
class LoadingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    fun startLoading() {
        // Each call loads a new animation that replaces any running one, so calling it twice does
        // not stack rotations.
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotation))
    }

    fun stopLoading() {
        clearAnimation()
    }
}
