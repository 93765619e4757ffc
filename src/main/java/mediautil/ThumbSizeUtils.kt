/*
 * Converts dp to pixels by screen density.
 */
package mediautil

import android.content.Context
import kotlin.math.roundToInt

/** Sizes of media thumbnails. */
object ThumbSizeUtils {
    /**
     * Rounds: 10 dp at density 2.75 gives 28 px.
     */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
