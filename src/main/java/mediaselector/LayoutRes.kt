package mediaselector

import com.dalveren.foody.driver.th.R

/** Layouts of the media selector's folder popup. */
object LayoutRes {
    val folderPopup = R.layout.media_folder_popup
    val folderItem = R.layout.media_folder_item
}
