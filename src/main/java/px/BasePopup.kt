package px

/** The notify pop-up base whose subclasses make their view in [createView] and read its layout params from [createLayoutParams]. */
abstract class BasePopup<T> : popup.BasePopup<T>() {
    abstract fun createView()

    override fun onCreateView() = createView()

    fun createLayoutParams() = getPopupLayoutParams()
}
