package chathelper

/** Told when the soft keyboard opens, with its height, and when it closes. */
interface OnKeyboardChangeListener {
    fun onKeyboardHidden()

    fun onKeyboardShown(keyboardHeight: Int)
}
