package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/**
 * A dialog made from a layout ([styleRes]) whose views are filled in by id: texts, visibility and
 * click handlers. A click runs its handler, then closes the dialog.
 */
class AlertDialogBuilder(context: Context, @LayoutRes styleRes: Int) {
    private val dialog = Dialog(context)
    private val content: View = LayoutInflater.from(context).inflate(styleRes, null, false)

    init {
        dialog.setContentView(content)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    val isShowing: Boolean get() = dialog.isShowing

    fun <T : View> findViewById(@IdRes id: Int): T = content.findViewById(id)

    fun setText(@IdRes viewId: Int, @StringRes textRes: Int): AlertDialogBuilder {
        findViewById<TextView>(viewId).setText(textRes)
        return this
    }

    fun setViewText(@IdRes viewId: Int, @StringRes textRes: Int): AlertDialogBuilder = setText(viewId, textRes)

    fun setVisibility(@IdRes viewId: Int, visibility: Int): AlertDialogBuilder {
        findViewById<View>(viewId).visibility = visibility
        return this
    }

    fun setOnClick(@IdRes viewId: Int, listener: ((View) -> Unit)?): AlertDialogBuilder {
        findViewById<View>(viewId).setOnClickListener {
            listener?.invoke(it)
            dialog.dismiss()
        }
        return this
    }

    fun setOnClickListener(@IdRes viewId: Int, listener: (View) -> Unit): AlertDialogBuilder = setOnClick(viewId, listener)

    fun setViewClickListener(@IdRes viewId: Int, listener: (View) -> Unit): AlertDialogBuilder = setOnClick(viewId, listener)

    fun setCancelable(cancelable: Boolean) = dialog.setCancelable(cancelable)

    fun setCanceledOnTouchOutside(cancel: Boolean) = dialog.setCanceledOnTouchOutside(cancel)

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) = dialog.setOnDismissListener(listener)

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
