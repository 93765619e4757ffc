/*
 * Draws its children through a hardware layer whose paint removes colour, and setGrayScale sets
 * how much colour is removed.
 */
package d50

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout

/** A container drawn in grey: 0 keeps its colours, 1 removes them. */
class GrayScaleView(context: Context) : FrameLayout(context) {
    private val paint = Paint()

    fun setGrayScale(grayScale: Float) {
        // Saturation is 1 minus the level, so 0.3 gives 0.7; the level is not clamped here.
        val matrix = ColorMatrix().apply { setSaturation(1f - grayScale) }
        paint.colorFilter = ColorMatrixColorFilter(matrix)
        setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }
}
