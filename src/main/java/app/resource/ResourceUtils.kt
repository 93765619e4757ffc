/*
 * Looks up app string resources through the application context from AppUtils, so callers need no
 * context of their own. A missing resource is logged and read as an empty string, and getString
 * and string both route through getResString.
 */
package app.resource

import android.content.res.Resources
import androidx.annotation.StringRes
import app.foreground.AppUtils
import logging.Logger2

object ResourceUtils {
    private const val TAG = "getResString"

    @JvmStatic
    fun getResString(@StringRes resId: Int): String {
        return try {
            val context = AppUtils.getAppContext()
            val resources = context.resources
            resources.getString(resId)
        } catch (e: Resources.NotFoundException) {
            Logger2.e(
                TAG
            ) { "fail to get resource string by id[$resId]:$e" }
            ""
        }
    }

    /** The string [resId], as [getResString] gives it. */
    @JvmStatic
    fun getString(@StringRes resId: Int): String = getResString(resId)

    fun string(@StringRes resId: Int): String = getResString(resId)

    fun isEnabled(): Boolean {
        return false
    }
}
