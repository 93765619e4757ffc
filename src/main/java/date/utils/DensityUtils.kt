package date.utils

import android.content.Context
import app.foreground.AppContextHolder
import kotlin.math.roundToInt

/** dp to pixels, from the given context's display metrics (the app context's when none is given). */
object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(AppContextHolder.getAppContext(), dp)
}
