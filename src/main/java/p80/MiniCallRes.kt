package p80

import com.dalveren.foody.driver.th.R

/** Drawables of the mini call window. */
object DrawableRes {
    val callConnected = R.drawable.calneria_mini_call_connected
    val callWaiting = R.drawable.calneria_mini_call_waiting
}
