package hybridres

import com.dalveren.foody.driver.th.R

/** The hybrid container's view ids. */
object ViewIds {
    val toolbar: Int = R.id.toolbar
}
