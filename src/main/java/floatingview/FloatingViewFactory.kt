/*
 * Checks that a FloatingViewInfo carries the data class its view type expects, then builds the
 * matching FloatingView inside a FloatingViewWrapper. Both functions report problems through
 * reportInvalidViewType, which throws only when AppContextHolder.isDebugEnabled is true. When
 * debug is off, a mismatch is ignored. A known type still gets its view, and an unknown type
 * yields null.
 */
package floatingview

import android.content.Context
import app.floating.FloatingViewInfo
import app.foreground.AppContextHolder
import chat.view.ChatMsgNotifyViewHolder
import chat.view.ChatNotifyPopup
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData
import floatview.FloatingView
import simplenotify.ItemViewModel
import simplenotify.SimpleNotifyView

object FloatingViewFactory {
    /**
     * Returns quietly when the data is an instance of the class paired with the view type. Every
     * other type, and any mismatch, falls through to reportInvalidViewType.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> validateViewInfo(viewInfo: FloatingViewInfo<T>) {
        when (viewInfo.viewType) {
            ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> {
                if (viewInfo.data is ChatMsgNotifyData) {
                    return
                }
            }

            ViewType.VIEW_TYPE_V5_IM_MSG_NOTIFY -> {
                if (viewInfo.data is V5ChatMsgNotifyData) {
                    return
                }
            }

            ViewType.VIEW_TYPE_SIMPLE_NOTIFY -> {
                if (viewInfo.data is ItemViewModel) {
                    return
                }
            }
            else -> { }
        }

        reportInvalidViewType()
    }

    /**
     * Validation runs first, so in debug builds a bad pairing throws before any view is created.
     * The unchecked casts to FloatingView<T> depend on the pairing checked there.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> createViewWrapper(context: Context, viewInfo: FloatingViewInfo<T>): FloatingViewWrapper<T>? {
        validateViewInfo(viewInfo)
        var wrapper: FloatingViewWrapper<T>? = null
        when (viewInfo.viewType) {
            ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> {
                val view = ChatMsgNotifyViewHolder(context)
                wrapper = FloatingViewWrapper(view as FloatingView<T>, viewInfo)
            }
            ViewType.VIEW_TYPE_V5_IM_MSG_NOTIFY -> {
                val view = ChatNotifyPopup(context)
                wrapper = FloatingViewWrapper(view as FloatingView<T>, viewInfo)
            }
            ViewType.VIEW_TYPE_SIMPLE_NOTIFY -> {
                val view = SimpleNotifyView(context)
                wrapper = FloatingViewWrapper(view as FloatingView<T>, viewInfo)
            }
            else -> reportInvalidViewType()
        }
        // Null only for an unknown view type with debug disabled.
        return wrapper
    }

    fun reportInvalidViewType() {
        // Outside debug builds this returns without effect, so callers go on with the unchecked
        // input.
        if (AppContextHolder.isDebugEnabled) {
            throw IllegalArgumentException("createViewWrapper failed: view type or data is not valid")
        }
    }
}
