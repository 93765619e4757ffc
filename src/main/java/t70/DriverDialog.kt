/*
 * Collects a dialog's settings through chained setters, each returning the same builder, then
 * show() copies them into a platform AlertDialog.Builder and displays the dialog. Nothing reaches
 * the platform builder before show(), so the setters may be called in any order and a later call
 * replaces an earlier value.
 */
package t70

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.annotation.DrawableRes

/** The app's dialogs built from parts. */
object DriverDialog {
    object Builder {
        /** A dialog with an icon over its title and up to two buttons. */
        class IconBuilder {
            @DrawableRes
            private var icon = 0
            private var title: CharSequence? = null
            /**
             * True by default, so the dialog can be cancelled unless setCancelable(false) is
             * called.
             */
            private var cancelable = true
            private var positive: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
            private var negative: Pair<CharSequence, DialogInterface.OnClickListener?>? = null

            fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }

            fun setTitle(title: CharSequence?) = apply { this.title = title }

            fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

            fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
                apply { positive = text to listener }

            fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
                apply { negative = text to listener }

            fun show(activity: Activity): AlertDialog {
                val builder = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setCancelable(cancelable)
                // Zero means no icon was set, so the platform builder is left without one.
                if (icon != 0) builder.setIcon(icon)
                // A button is added only if its setter was called; its listener may be null.
                positive?.let { (text, listener) -> builder.setPositiveButton(text, listener) }
                negative?.let { (text, listener) -> builder.setNegativeButton(text, listener) }
                // Creates and shows the dialog and returns it, so the caller can dismiss it later.
                return builder.show()
            }
        }
    }
}
