package com.dalveren.sz.mediasdk.trim

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Marks parts of a timeline strip: each range is a start and end fraction (0..1) of the strip's width. */
class MediaTrimHighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    class Range<S, E>(val start: S, val end: E)

    private val paint = Paint().apply { color = 0x80FF8A00.toInt() }
    var ranges: List<Range<Float, Float>> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        ranges.forEach {
            if (it.end > it.start) canvas.drawRect(it.start * width, 0f, it.end * width, height.toFloat(), paint)
        }
    }
}
