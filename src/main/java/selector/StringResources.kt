package selector

import com.dalveren.foody.driver.th.R

/** Strings of the media selector's bottom bar. */
object StringResources {
    val selected_count_of_max = R.string.media_selector_selected_count
    val select_only_one = R.string.media_selector_select_one
    val select_up_to_max = R.string.media_selector_select_up_to
}
