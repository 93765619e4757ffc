package chathelper

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Watches the visible height of an activity's window while it is created: a drop of more than a
 * quarter of the screen is the soft keyboard opening, and its return is the keyboard closing.
 */
class KeyboardHelper(
    private val activity: Activity,
    private val listener: OnKeyboardChangeListener
) : DefaultLifecycleObserver {

    private var keyboardHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = activity.window?.decorView ?: return@OnGlobalLayoutListener
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val screenHeight = root.rootView.height
        val hidden = screenHeight - visible.bottom
        if (hidden > screenHeight / 4) {
            if (keyboardHeight != hidden) {
                keyboardHeight = hidden
                listener.onKeyboardShown(hidden)
            }
        } else if (keyboardHeight != 0) {
            keyboardHeight = 0
            listener.onKeyboardHidden()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        activity.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        activity.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }
}
