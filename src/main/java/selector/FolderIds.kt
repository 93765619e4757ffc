package selector

import com.dalveren.foody.driver.th.R

/** View ids of the media selector and its folder list. */
object FolderIds {
    val no_photo_tv = R.id.no_photo_tv
    val empty_layout = R.id.empty_layout
    val folderList = R.id.folder_list
    val folderName = R.id.folder_name
}
