package app.ids

import com.dalveren.foody.driver.th.R

/** Colour resources of the media pages. */
object ColorRes {
    @JvmField
    val navigation_bar = R.color.navigation_bar
}
