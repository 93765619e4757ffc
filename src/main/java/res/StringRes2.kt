package res

import com.dalveren.foody.driver.th.R

/** Strings of the call page and the action sheet. */
object StringRes2 {
    val overlayPermissionTitle = R.string.calneria_overlay_title
    val overlayPermissionMessage = R.string.calneria_overlay_message
    val cancel = R.string.cancel
    val goToSettings = R.string.calneria_go_to_settings
    val networkPoor = R.string.calneria_network_poor
}
