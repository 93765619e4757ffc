package selector

import com.dalveren.foody.driver.th.R

/** Strings of the media selector's title and empty state. */
object SelectorStrings {
    val dialog_title = R.string.media_selector_title
    val no_photo_tip = R.string.media_selector_no_photo
}
