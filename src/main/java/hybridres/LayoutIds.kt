package hybridres

import com.dalveren.foody.driver.th.R

/** The hybrid container's layouts. */
object LayoutIds {
    val titleBar: Int = R.layout.hybrid_title_bar
}
