package com.dalveren.tob.acc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalveren.foody.driver.th.R

/** Shown instead of an account page that failed to load: a message and a retry button. */
class WebPageErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val message = TextView(context)
    private val retry = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        retry.text = context.getString(R.string.tob_web_retry)
        addView(message)
        addView(retry)
        refresh()
    }

    /** Shows the message again (the page failed anew). */
    fun refresh() {
        message.text = context.getString(R.string.tob_web_load_failed)
    }

    fun setOnRetryClickListener(listener: (View) -> Unit) {
        retry.setOnClickListener(listener)
    }
}
