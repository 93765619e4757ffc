package selector

import com.dalveren.foody.driver.th.R

/** Drawables of the media selector's title. */
object SelectorTitleDrawables {
    val title_arrow = R.drawable.media_selector_title_arrow
}
