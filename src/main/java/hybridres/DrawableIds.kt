package hybridres

import com.dalveren.foody.driver.th.R

/** The hybrid title bar's icons. */
object DrawableIds {
    val backArrow: Int = R.drawable.hybrid_back_arrow
    val close: Int = R.drawable.hybrid_close
}
