package dialog

import android.app.Activity
import android.app.AlertDialog
import android.widget.ProgressBar
import java.util.WeakHashMap

/**
 * The loading dialog of a React page: shown while a page's bundle loads for the first time (the
 * slow load), dismissed when loading ends.
 */
object RnLoadingDialog {
    private val dialogs = WeakHashMap<Activity, AlertDialog>()

    fun onFirstLoad(activity: Activity) {
        if (activity.isFinishing || dialogs[activity]?.isShowing == true) return
        dialogs[activity] = AlertDialog.Builder(activity)
            .setView(ProgressBar(activity))
            .setCancelable(false)
            .show()
    }

    fun onEndLoading(activity: Activity) {
        dialogs.remove(activity)?.dismiss()
    }
}
