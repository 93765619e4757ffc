package px

/** The notify pop-up base under the names its older subclasses use: [createView] and [createLayoutParams]. */
abstract class BasePopup<T> : popup.BasePopup<T>() {
    abstract fun createView()

    override fun onCreateView() = createView()

    fun createLayoutParams() = getPopupLayoutParams()
}
