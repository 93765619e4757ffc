package mediaselector

import com.dalveren.foody.driver.th.R

/** Text colours of the current folder and the other folders in the folder popup. */
object FolderColors {
    val selected = R.color.media_folder_selected
    val unselected = R.color.media_folder_unselected
}
