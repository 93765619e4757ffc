package app.floatview

/** Gestures on a floating view. */
interface FloatingViewListener {
    fun onClick()

    fun onScrollUp()
}
