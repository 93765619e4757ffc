package chatview

import com.dalveren.foody.driver.im.view.SendViewClickType

/** Told which control of the input bar was clicked. */
fun interface OnSendViewClickListener {
    fun onClick(btnType: SendViewClickType)
}
