package com.dalveren.foody.driver.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that a tap does not flip: the tap only reaches its click listener, and the switch shows
 * whatever state the code then sets, so it never flips and bounces back.
 */
class DisableBounceSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SwitchCompat(context, attrs) {
    override fun toggle() {}
}
