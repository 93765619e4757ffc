package uiutils

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** Enables or disables [view] and everything inside it. */
    @JvmStatic
    fun setEnabled(view: View?, enabled: Boolean) {
        view ?: return
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) setEnabled(view.getChildAt(i), enabled)
        }
    }
}
