package chatview

/** Told when the message area is touched. */
fun interface OnChatTouchListener {
    fun onTouch()
}
