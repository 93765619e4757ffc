package app.resource

import androidx.annotation.StringRes

/** The app's string [resId], or an empty string when it is missing (see [ResourceUtils.getResString]). */
fun getResString(@StringRes resId: Int): String = ResourceUtils.getResString(resId)
