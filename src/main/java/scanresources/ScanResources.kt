package scanresources

import com.dalveren.foody.driver.th.R

/** The pictures of the code picker (PritaTraView). */
object DrawableIds {
    @JvmField
    val close = R.drawable.scan_close

    @JvmField
    val selectorAnchor = R.drawable.scan_selector_anchor
}

/** The ids of the code picker's views. */
object IdIds {
    @JvmField
    val closeButton = R.id.scan_close_button
}
