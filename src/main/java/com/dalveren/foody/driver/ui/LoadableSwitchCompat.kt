package com.dalveren.foody.driver.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.dalveren.foody.driver.th.R

/** A switch (id switch_check_in) that gives way to a spinner while its new state is being saved. */
class LoadableSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val switchView: DisableBounceSwitchCompat
    private val progress: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.loadable_switch_compat, this, true)
        switchView = findViewById(R.id.switch_check_in)
        progress = findViewById(R.id.switch_loading)
    }

    var isLoading: Boolean = false
        set(value) {
            field = value
            switchView.visibility = if (value) View.INVISIBLE else View.VISIBLE
            progress.visibility = if (value) View.VISIBLE else View.GONE
        }

    /** Shows or hides the spinner. */
    @JvmName("showLoading")
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }
}
