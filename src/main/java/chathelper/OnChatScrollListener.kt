package chathelper

import com.dalveren.foody.driver.im.helper.ScrollType

/** Told where each scroll of the message list ended. */
fun interface OnChatScrollListener {
    fun onScroll(scrollType: ScrollType)
}
