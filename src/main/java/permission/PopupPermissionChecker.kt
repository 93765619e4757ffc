package permission

import android.content.Context

/** Whether the app may show pop-up windows over other apps on this kind of system. */
interface PopupPermissionChecker {
    fun canShowPopup(context: Context): Boolean
}
