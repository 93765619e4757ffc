/*
 * Provides Fresco resize options sized as fractions of the display width, each built lazily from
 * DisplayMetrics2 on first access.
 */
package app.imageresize

import asyncimage.DisplayMetrics2
import com.facebook.imagepipeline.common.ResizeOptions

object ResizePresets {
    val halfSize by lazy {
        val aspectRatio = DisplayMetrics2.aspectRatio()
        // A non-positive aspect ratio falls back to a square. Otherwise the height is half the
        // width times the ratio, so width 1080 with ratio 2.0 gives 540x1080.
        if (aspectRatio <= 0) ResizeOptions.forSquareSize(DisplayMetrics2.width() / 2)
        else ResizeOptions.forDimensions(DisplayMetrics2.width() / 2, (DisplayMetrics2.width() / 2 * aspectRatio).toInt())
    }

    val thirdSize by lazy {
        val aspectRatio = DisplayMetrics2.aspectRatio()
        if (aspectRatio <= 0) ResizeOptions.forSquareSize(DisplayMetrics2.width() / 3)
        else ResizeOptions.forDimensions(DisplayMetrics2.width() / 3, (DisplayMetrics2.width() / 3 * aspectRatio).toInt())
    }

    val quarterSize by lazy {
        // The quarter size is always square and ignores the aspect ratio.
        ResizeOptions.forSquareSize(DisplayMetrics2.width() / 4)
    }

    /**
     * Uses the full display width and height, unscaled.
     */
    val fullSize by lazy {
        ResizeOptions.forDimensions(DisplayMetrics2.width(), DisplayMetrics2.height())
    }

}
