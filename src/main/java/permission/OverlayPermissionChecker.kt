/*
 * Allows popups exactly when the system says the app may draw overlays.
 */
package permission

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi

class OverlayPermissionChecker : PopupPermissionChecker {

    /**
     * Callers must run on API 23 or later. The popup checker calls this only on Q and later.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun canShowPopup(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }
}
