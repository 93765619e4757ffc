package com.dalveren.sz.mediasdk.ui.view.tool

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The camera page's column of tool buttons (timer, pause, speed...). */
class SSZMediaToolPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
