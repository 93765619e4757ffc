/*
 * Custom view that draws the income week chart from the ChartData passed to setChartData. Each
 * draw paints the two-label trend strip across the top, then one bar per entry in equal-width
 * slots, scaled against the largest value of the selected trend, with the entry's label below it.
 * Touches act on release: a release in the strip switches the trend and reports it, and a release
 * lower down reports the date of the slot under the finger. The strip and the labels share
 * textPaint, so each draw sets its colour and typeface first.
 */
package com.dalveren.foody.driver.income.ui.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dalveren.foody.driver.th.R
import java.util.Date

/**
 * The week chart: a bar a day, of the day's income or of its orders. The strip on top switches
 * between the two trends; tapping a bar picks its day. Days without data this week are drawn grey.
 */
class ChartBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    interface OnDateClickListener {
        fun onDateClick(date: Date)
    }

    interface OnTrendClickListener {
        fun onTrendClick(isIncome: Boolean)
    }

    private val density = resources.displayMetrics.density
    private val stripHeight = 32 * density
    private val labelHeight = 20 * density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
    }

    private var data: ChartData? = null
    private var dateClickListener: OnDateClickListener? = null
    private var trendClickListener: OnTrendClickListener? = null

    /** Whether the bars show income (else orders). */
    var isIncomeTrend = true
        private set

    fun setOnClickListener(listener: OnDateClickListener?) {
        dateClickListener = listener
    }

    fun setOnTrendClickListener(listener: OnTrendClickListener?) {
        trendClickListener = listener
    }

    fun setChartData(chartData: ChartData) {
        data = chartData
        invalidate()
    }

    fun refresh() {
        requestLayout()
        invalidate()
    }

    private fun valueOf(entry: ChartEntry): Long = if (isIncomeTrend) entry.income else entry.orders.toLong()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTrendStrip(canvas)
        val entries = data?.entries().orEmpty()
        if (entries.isEmpty()) return
        // Kept at 1 or more, so when every value is zero the bars are drawn flat instead of
        // dividing by zero.
        val max = entries.maxOf { valueOf(it) }.coerceAtLeast(1L)
        val slot = width.toFloat() / entries.size
        val barBottom = height - labelHeight
        val barSpace = barBottom - stripHeight - 4 * density
        entries.forEachIndexed { index, entry ->
            val left = slot * index + slot / 4
            // Bars grow up from barBottom in proportion to value over max: a value of 50 with max
            // 100 and barSpace 200 puts the top 100 px above barBottom.
            val top = barBottom - barSpace * valueOf(entry) / max
            barPaint.color = if (entry.isCurrentWeek) BAR_COLOR else BAR_COLOR_NO_DATA
            canvas.drawRect(left, top, left + slot / 2, barBottom, barPaint)
            textPaint.color = TEXT_COLOR
            textPaint.typeface = Typeface.DEFAULT
            canvas.drawText(entry.label, slot * index + slot / 2, height - 6 * density, textPaint)
        }
    }

    private fun drawTrendStrip(canvas: Canvas) {
        val labels = listOf(context.getString(R.string.income_chart_income), context.getString(R.string.income_chart_orders))
        labels.forEachIndexed { index, label ->
            val selected = (index == 0) == isIncomeTrend
            textPaint.color = if (selected) BAR_COLOR else TEXT_COLOR
            textPaint.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // Centres the two labels at one quarter and three quarters of the width, over the two
            // halves that onTouchEvent maps to each trend.
            canvas.drawText(label, width / 4f * (1 + 2 * index), stripHeight - 10 * density, textPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consuming the down event keeps the gesture on this view, so the release handled below
        // arrives here.
        if (event.action == MotionEvent.ACTION_DOWN) return true
        if (event.action != MotionEvent.ACTION_UP) return false
        if (event.y < stripHeight) {
            isIncomeTrend = event.x < width / 2f
            invalidate()
            trendClickListener?.onTrendClick(isIncomeTrend)
            return true
        }
        val entries = data?.entries().orEmpty()
        if (entries.isEmpty() || width == 0) return false
        // Uses the same slots as onDraw: x 250 with slots of 100 picks entry 2, and the clamp
        // keeps touches at the edges in range.
        val index = (event.x / (width.toFloat() / entries.size)).toInt().coerceIn(0, entries.size - 1)
        dateClickListener?.onDateClick(entries[index].date())
        return true
    }

    private companion object {
        val BAR_COLOR = Color.parseColor("#EE4D2D")
        val BAR_COLOR_NO_DATA = Color.parseColor("#BDBDBD")
        val TEXT_COLOR = Color.parseColor("#8A000000")
    }
}
