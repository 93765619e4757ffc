package confirmdialog

import android.app.Activity
import android.app.Dialog
import com.dalveren.foody.driver.th.R

/** Asks before leaving a media page with unsaved edits. */
class ExitConfirmDialog : MediaDialog() {
    fun show(activity: Activity, listener: ConfirmListener): Dialog = show(
        activity, R.string.media_exit_title, R.string.media_exit_message, R.string.media_exit_confirm,
        R.string.media_exit_cancel, listener
    )
}
