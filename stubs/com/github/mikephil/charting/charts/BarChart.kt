/*
 * Stand-in for MPAndroidChart (not served by any registry here), holding just the members the app's
 * init-chain chart (TasksBarView) calls: a bar chart view that
 * draws stacked bars from its data and reports the bar tapped.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * Draws each entry as a stacked bar in a slot two bar widths wide, scaled so the tallest stack
 * fills the view, and reports the tapped slot's entry; unlike MPAndroidChart, it draws no
 * description, legend or axis, and the setters below ignore their arguments.
 */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    var isHighlightFullBarEnabled = true
    private var data: BarData? = null
    private var listener: OnChartValueSelectedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?) { listener = l }
    fun setPinchZoom(enabled: Boolean) = Unit
    fun setDrawGridBackground(enabled: Boolean) = Unit
    fun setDrawBarShadow(enabled: Boolean) = Unit
    fun setDrawValueAboveBar(enabled: Boolean) = Unit
    fun setFitBars(enabled: Boolean) = Unit
    fun setData(data: BarData?) { this.data = data; invalidate() }

    private fun entries(): List<BarEntry> = data?.dataSets?.flatMap { it.entries }.orEmpty()

    private fun barWidth(): Float = width.toFloat() / (entries().size.coerceAtLeast(1) * 2)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val list = entries()
        val max = list.maxOfOrNull { it.yVals.sum() }?.takeIf { it > 0f } ?: return
        val colors = data?.dataSets?.firstOrNull()?.colors.orEmpty()
        val w = barWidth()
        list.forEachIndexed { i, e ->
            var bottom = height.toFloat()
            e.yVals.forEachIndexed { j, v ->
                val top = bottom - v / max * height
                paint.color = colors.getOrElse(j) { 0xFF888888.toInt() }
                canvas.drawRect(w * (2 * i + 0.5f), top, w * (2 * i + 1.5f), bottom, paint)
                bottom = top
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) return true
        val list = entries()
        val index = (event.x / (barWidth() * 2)).toInt()
        val entry = list.getOrNull(index)
        if (entry == null) listener?.onNothingSelected() else listener?.onValueSelected(entry, Highlight(entry.x, index))
        return true
    }
}
