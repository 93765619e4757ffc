/*
 * Draws a brand-coloured stroked ring behind the calendar cell whose day equals currentDay.
 * shouldDecorate picks the cell by equality, and decorate attaches a new CurrentDayRingSpan. That
 * span is an inner class because it reads the outer context for its colour, its stroke width and
 * its 2dp inset.
 */
package calendar.picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.dalveren.foody.driver.th.R
import dimen.DimenUtil

/**
 * 当天的装饰器
 */
class CurrentDayDecorator(val context: Context, val currentDay: CalendarDay) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay): Boolean {
        return day == currentDay
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(CurrentDayRingSpan())
    }

    inner class CurrentDayRingSpan : LineBackgroundSpan {
        private val paint: Paint

        /**
         * The paint is built once per span, from resources read through the outer context.
         */
        init {
            paint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.STROKE
                color = context.resources.getColor(R.color.brand)
                strokeWidth = context.resources.getDimension(R.dimen.current_day_ring_width)
            }
        }

        override fun drawBackground(
            c: Canvas,
            p: Paint,
            left: Int,
            right: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            lnum: Int
        ) {
            val radius = (right - left) / 2f
            val centerX = radius
            val centerY = (bottom - top) / 2f
            c.drawCircle(centerX, centerY, radius - DimenUtil.dpToPx(context, 2), paint)
        }
    }
}
