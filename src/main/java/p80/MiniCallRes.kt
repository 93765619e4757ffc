package p80

import com.dalveren.foody.driver.th.R

/** Resources of the mini call window. */
object StyleRes {
    val welvoTia = R.layout.calneria_mini_call
}

object ResIds {
    val ll_mini_call = R.id.ll_mini_call
    val tv_text = R.id.tv_text
}

object StringRes2 {
    val waiting = R.string.calneria_waiting
}

object DrawableRes {
    val callConnected = R.drawable.calneria_mini_call_connected
    val callWaiting = R.drawable.calneria_mini_call_waiting
}
