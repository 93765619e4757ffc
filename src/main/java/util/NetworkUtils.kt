/*
 * Checks on connectivity and on whether a code is in a list; isCodeIn returns false for a null
 * code.
 */
package util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    fun isCodeIn(code: Int?, codes: List<Int>): Boolean = code != null && code in codes
}
