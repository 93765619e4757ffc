/*
 * Builds and shows an alert that cannot be cancelled, so the user must press one of its two
 * buttons. Each button hands the dialog itself to the listener.
 */
package confirmdialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

/** A confirm dialog of the media pages: a title, a message and confirm / cancel buttons. */
open class MediaDialog {
    interface ConfirmListener {
        fun onConfirm(dialog: Dialog)

        fun onCancel(dialog: Dialog)
    }

    /**
     * Title, message and button labels are string resource ids. The buttons are set after create()
     * so their click handlers can pass the built dialog.
     */
    fun show(activity: Activity, title: Int, message: Int, confirm: Int, cancel: Int, listener: ConfirmListener): Dialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .create()
        dialog.setButton(Dialog.BUTTON_POSITIVE, activity.getString(confirm)) { _, _ -> listener.onConfirm(dialog) }
        dialog.setButton(Dialog.BUTTON_NEGATIVE, activity.getString(cancel)) { _, _ -> listener.onCancel(dialog) }
        dialog.show()
        return dialog
    }
}
