/*
 * Sends the sheet's outcome to ConsentTracker and then finishes the activity. An item tap
 * completes with -1 and the item serialized to JSON. The close button completes with -2.
 */
package app.orderlist

import android.app.Activity
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem
import json.JsonConverter
import popcore.ConfirmDialog
import tracking.ConsentTracker
import ui.ActionSheet

class OrderListPopupListener(private val pop: ConfirmDialog,
                              private val activity: Activity): ActionSheet.ActionSheetListener {
    override fun onItemClick(actionSheetItem: ActionSheetItem) {
        ConsentTracker.complete(pop, -1, JsonConverter.toJson(actionSheetItem))
        activity.finish()
    }

    override fun onCanceled() {
        ConsentTracker.complete(pop, -2)
        activity.finish()
    }
}
