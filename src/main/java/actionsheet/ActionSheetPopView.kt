package actionsheet

import android.app.Activity
import android.content.DialogInterface
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetDialogInfo
import dialogs.ActionSheetDialogHelper
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import tracking.ConsentTracker

/**
 * An [ActionSheetDialogInfo] pop inside the pop activity: the action sheet over it. However the
 * sheet closes, the pop activity closes with it.
 */
class ActionSheetPopView(pop: ConfirmDialog, data: ActionSheetDialogInfo, activity: Activity) : PopView {
    private val dialog = ActionSheetDialogHelper.build(pop, data, activity).apply {
        setOnCancelListener { ConsentTracker.dismiss(pop) }
        setOnDismissListener(DialogInterface.OnDismissListener { activity.finish() })
    }

    override fun show(activity: PopActivity) {
        dialog.show()
    }

    override suspend fun hide(activity: PopActivity) {
        if (dialog.isShowing) dialog.dismiss()
    }
}
