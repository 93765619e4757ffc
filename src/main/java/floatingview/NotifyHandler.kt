package floatingview

import floatview.FloatingView

/** Click handler of a notify floating view: holds the data that was shown and acts on a click. */
abstract class NotifyHandler<T>(private val data: T?) : FloatingView.FloatingClickListener {
    fun getNotifyData(): T? = data

    abstract fun handleClick()

    override fun onClick() = handleClick()

    override fun onDismiss() {}
}
