package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Shows the time left of a count-down as its caller formats it. */
class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setCountDownText(countDown: String) {
        text = countDown
    }
}
