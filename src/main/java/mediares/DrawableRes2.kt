package mediares

import com.dalveren.foody.driver.th.R

/** Drawable resources of the media edit pages. */
object DrawableRes2 {
    @JvmField
    val panel_background = R.drawable.panel_background
}
