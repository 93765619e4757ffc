package resource

import androidx.annotation.StringRes
import app.resource.ResourceUtils

/** The app's string [resId]. */
fun getResString(@StringRes resId: Int): String = ResourceUtils.getResString(resId)
