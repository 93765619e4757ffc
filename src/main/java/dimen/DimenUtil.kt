/*
 * Converts dp to pixels and back by the display density, rounding to the nearest whole pixel or
 * dp, and reads the screen size in pixels. The one-argument overload uses the app context.
 */
package dimen

import android.content.Context
import app.foreground.AppContextHolder
import kotlin.math.roundToInt

/** Converts between dp and pixels and reads the screen size, from the given context's display metrics. */
object DimenUtil {
    /**
     * Example: at density 2.75, 10 dp gives 27.5, which rounds to 28 px.
     */
    @JvmStatic
    fun dp(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dp(context, dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp(AppContextHolder.getAppContext(), dp)

    /**
     * Divides instead of multiplying, so 28 px at density 2.75 gives about 10.18, which rounds to
     * 10 dp.
     */
    @JvmStatic
    fun px2dp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun screenWidth(context: Context): Int = getScreenWidth(context)

    @JvmStatic
    fun screenHeight(context: Context): Int = getScreenHeight(context)
}
