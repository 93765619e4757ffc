package dialogs

import android.app.Activity
import android.app.Dialog
import app.orderlist.ActionSheetDialog2
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem
import json.JsonConverter
import popcore.ConfirmDialog
import tracking.ConsentTracker
import ui.ActionSheet

/**
 * Builds an [ActionSheetDialogInfo] pop as an action sheet: a picked item is reported as -1 with the
 * item, the close button as -2; the sheet closes itself either way.
 */
object ActionSheetDialogHelper {
    fun build(pop: ConfirmDialog, data: ActionSheetDialogInfo, activity: Activity): Dialog {
        val dialog = ActionSheetDialog2.Builder()
            .addItems(data.actionSheetItems)
            .setCancelable(pop.getInfo2().isCancelable())
            .build(activity)
        dialog.listener = object : ActionSheet.ActionSheetListener {
            override fun onItemClick(actionSheetItem: ActionSheetItem) {
                ConsentTracker.complete(pop, -1, JsonConverter.toJson(actionSheetItem))
            }

            override fun onCanceled() {
                ConsentTracker.complete(pop, -2)
            }
        }
        return dialog
    }
}
