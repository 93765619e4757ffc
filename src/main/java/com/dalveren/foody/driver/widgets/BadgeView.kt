/*
 * Measures itself as an 8 dp square unless the parent's spec says otherwise, and fills a circle in
 * the badge_red colour.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.th.R

/** A red dot beside a menu entrance that wants attention. */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.badge_red) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 8 dp in whole pixels: at density 2.75 it is 22 px, and resolveSize keeps it within an
        // AT_MOST limit and gives way to an EXACTLY size.
        val size = (8 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
