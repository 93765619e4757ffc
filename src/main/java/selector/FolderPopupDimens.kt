package selector

import com.dalveren.foody.driver.th.R

/** Dimensions placing the media selector's folder popup under its title. */
object FolderPopupDimens {
    val popup_offset_x = R.dimen.media_selector_popup_offset_x
    val popup_offset_y = R.dimen.media_selector_popup_offset_y
}
