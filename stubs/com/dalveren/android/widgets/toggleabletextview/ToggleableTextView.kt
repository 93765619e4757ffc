package com.dalveren.android.widgets.toggleabletextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Stand-in for the widget library's toggleable text view (the library is not in this tree): text
 * shown in a few lines that a tap expands to all its lines and a second tap collapses again.
 */
open class ToggleableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    private var expanded = false

    init {
        maxLines = COLLAPSED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    private companion object {
        const val COLLAPSED_LINES = 3
    }
}
