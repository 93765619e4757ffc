/*
 * Draws a span's text as a tag. The width it reserves is the measured text plus padding on both
 * sides. draw fills a rounded box of that width from the line's top to its bottom, then writes the
 * text inset by the left padding. The shared paint's color is swapped for each part and restored
 * afterwards.
 */
package span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/** Draws text as a tag: rounded [backgroundColor] box, [textColor] text, [radius] corners, [padding] on the sides (dp). */
class TagBackgroundSpan(
    private val backgroundColor: Int,
    private val textColor: Int,
    private val radius: Float,
    private val padding: Float,
) : ReplacementSpan() {
    /**
     * The sum is truncated to Int, so text of 40.6 px with padding 8 reserves 56 px. fm is left
     * untouched, so the line height stays the paint's own.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * padding).toInt()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val color = paint.color
        paint.color = backgroundColor
        // The box width comes from getSize, so the box covers exactly the space the layout
        // reserved for the span.
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat()), radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + padding, y.toFloat(), paint)
        // Restoring the color keeps later text drawn with this paint in its own color.
        paint.color = color
    }
}
