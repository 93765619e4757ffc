package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's text widget in the Roboto face (the system sans-serif, which is Roboto). */
open class RobotoTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        if (typeface == null) typeface = Typeface.SANS_SERIF
    }

    /** 1 is the regular weight, 2 the emphasised (bold) one. */
    fun setFontStyle(style: Int) {
        setTypeface(Typeface.SANS_SERIF, if (style >= 2) Typeface.BOLD else Typeface.NORMAL)
    }

    /** Shows at most [count] lines. */
    fun setMaxLineCount(count: Int) {
        maxLines = count
    }
}
