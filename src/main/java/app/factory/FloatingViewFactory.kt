package app.factory

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.floatview.FloatingView
import app.floatview.FloatingViewInfo
import app.floatview.FloatingViewListener
import app.floatview.FloatingViewWrapper
import chat.view.ChatMsgNotifyViewHolder
import chat.view.ChatNotifyPopup
import com.dalveren.calneria.ui.callfloatingbar.ViewType
import simplenotify.SimpleNotifyView

/**
 * Builds the floating view of an info's type on [Activity] and wraps it with the info. The notify pop-ups are
 * [floatview.FloatingView]s; each is shown here through [PopupFloatingView].
 */
object FloatingViewFactory {
    @Suppress("UNCHECKED_CAST")
    fun create(activity: Activity, viewInfo: FloatingViewInfo<Any>): FloatingViewWrapper<Any>? {
        val popup = when (viewInfo.viewType) {
            ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> ChatMsgNotifyViewHolder(activity)
            ViewType.VIEW_TYPE_V5_IM_MSG_NOTIFY -> ChatNotifyPopup(activity)
            ViewType.VIEW_TYPE_SIMPLE_NOTIFY -> SimpleNotifyView(activity)
        } as floatview.FloatingView<Any>
        return FloatingViewWrapper(PopupFloatingView(popup), viewInfo)
    }

    /** A notify pop-up as a floating view: a tap is a click, its dismiss (an upward drag) a scroll up. */
    private class PopupFloatingView<T>(private val popup: floatview.FloatingView<T>) : FloatingView<T> {
        /** The pop-up owns its view: it is read here and goes with [remove]. */
        override var view: View?
            get() = popup.getView()
            set(value) {
                if (value == null) popup.remove()
            }

        override fun setListener(listener: FloatingViewListener?) {
            popup.setListener(listener?.let {
                object : floatview.FloatingView.Listener {
                    override fun onClick() = it.onClick()

                    override fun onDismiss() = it.onScrollUp()
                }
            })
        }

        override fun attachToContainer(container: FrameLayout) = popup.attachTo(container)

        override fun bind(data: T) = popup.bind(data)

        override fun reset() = popup.reset()

        override fun remove() = popup.remove()
    }
}
