package app.binding

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import app.foreground.ForegroundTracker
import com.dalveren.foody.driver.th.R
import java.util.ArrayDeque

/**
 * The app's plain alert dialogs: one at a time. A dialog asked for with no activity to show it on
 * waits until an activity is handed over ([show]) or comes to the foreground.
 */
object DialogManager {
    private val pending = ArrayDeque<(Activity) -> AlertDialog>()
    private var current: AlertDialog? = null

    private fun present(activity: Activity?, build: (Activity) -> AlertDialog) {
        val host = activity?.takeIf { !it.isFinishing } ?: ForegroundTracker.getTopActivity()?.takeIf { !it.isFinishing }
        if (host == null) {
            synchronized(pending) { pending.add(build) }
            return
        }
        current?.dismiss()
        current = build(host).also { it.show() }
    }

    private fun alert(
        activity: Activity,
        title: String?,
        message: String?,
        positive: String,
        onPositive: (() -> Unit)? = null,
        negative: String? = null,
        onNegative: (() -> Unit)? = null,
        cancelable: Boolean = true
    ): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(positive) { _, _ -> onPositive?.invoke() }
        .apply { if (negative != null) setNegativeButton(negative) { _, _ -> onNegative?.invoke() } }
        .create()

    /** Shows, on [activity], the dialogs that waited for one, each after the one before it closes. */
    fun show(activity: Activity) {
        val next = synchronized(pending) { pending.pollFirst() } ?: return
        present(activity, next)
        if (synchronized(pending) { pending.isEmpty() }) return
        current?.window?.decorView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                show(activity)
            }
        })
    }

    /** Closes the dialog shown and drops the waiting ones. */
    fun reset() {
        synchronized(pending) { pending.clear() }
        current?.dismiss()
        current = null
    }

    /** A continued assignment was taken: what was shown about it is over. */
    fun onContinueAssignmentTaken() = reset()

    fun onAutoAcceptClosed() = reset()

    /** What was shown about a hard-bound (continued) assignment is over once it is taken. */
    fun dismissAll() = reset()

    fun hideDialog() {
        current?.dismiss()
        current = null
    }

    fun showErrorDialog(activity: Activity) = present(activity) {
        alert(it, it.getString(R.string.dialog_error_title), it.getString(R.string.network_error), it.getString(R.string.dialog_ok))
    }

    fun showAntiFraudDialog(message: String, onConfirm: () -> Unit) = present(null) {
        alert(it, it.getString(R.string.dialog_error_title), message, it.getString(R.string.dialog_ok), onConfirm, cancelable = false)
    }

    /** The session can no longer be used: the driver must sign in again. */
    fun showForceLoginDialog(activity: Activity, onConfirm: () -> Unit) = present(activity) {
        alert(it, null, it.getString(R.string.dialog_force_login), it.getString(R.string.dialog_ok), onConfirm, cancelable = false)
    }

    /** Tells how a sign-in ended; [onClosed] hears whether it succeeded. */
    fun showLoginResult(isSuccess: Boolean, onClosed: (Boolean) -> Unit) = present(null) {
        val text = it.getString(if (isSuccess) R.string.dialog_login_success else R.string.dialog_login_failed)
        alert(it, null, text, it.getString(R.string.dialog_ok), { onClosed(isSuccess) }, cancelable = false)
    }

    fun showAccountDialog(message: String, onConfirm: (() -> Unit)?) = present(null) {
        alert(it, null, message, it.getString(R.string.dialog_ok), onConfirm, cancelable = false)
    }

    fun showViolationDialog(dialogType: Int, title: String?, content: String, callback: () -> Unit) = present(null) {
        alert(it, title, content, it.getString(R.string.dialog_ok), callback, cancelable = dialogType != 3)
    }

    fun showBackgroundLocationDialog(activity: Activity, onAllow: () -> Unit, onDeny: () -> Unit) = present(activity) {
        alert(
            it, null, it.getString(R.string.dialog_background_location), it.getString(R.string.dialog_allow), onAllow,
            it.getString(R.string.dialog_deny), onDeny, cancelable = false
        )
    }

    fun showConfirmWithCallbacks(activity: Activity, onConfirm: () -> Unit, onCancel: () -> Unit) = present(activity) {
        alert(it, null, it.getString(R.string.dialog_confirm_message), it.getString(R.string.dialog_ok), onConfirm, it.getString(R.string.dialog_cancel), onCancel)
    }

    fun showUpdateDialog(isForceUpdate: Boolean, version: String, message: String, activity: Activity) = present(activity) {
        alert(
            it, it.getString(R.string.dialog_update_title, version), message, it.getString(R.string.dialog_ok), null,
            if (isForceUpdate) null else it.getString(R.string.dialog_cancel), null, cancelable = !isForceUpdate
        )
    }

    fun showPopup(activity: Activity?, onDismiss: () -> Unit) = showPopupWithCallbacks(activity, {}, onDismiss)

    fun showPopupWithCallbacks(activity: Activity?, onShow: () -> Unit, onDismiss: () -> Unit) = present(activity) {
        alert(it, null, it.getString(R.string.dialog_confirm_message), it.getString(R.string.dialog_ok)).apply {
            setOnShowListener { onShow() }
            setOnDismissListener { onDismiss() }
        }
    }
}
