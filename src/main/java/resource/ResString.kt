package resource

import androidx.annotation.StringRes
import app.resource.ResourceUtils

/** The app's string [resId], under the name the order dialogs import. */
fun getResString(@StringRes resId: Int): String = ResourceUtils.getResString(resId)
