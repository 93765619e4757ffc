/*
 * Builds the action-sheet pop for ActionSheetDialogInfo data in one of two forms: a PopView hosted
 * by a PopActivity, or a standalone Dialog on a plain Activity.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetDialogInfo
import actionsheet.ActionSheetPopView
import popcore.ConfirmDialog
import dialogs.ActionSheetDialogHelper
import popui.PopActivity
import popui.PopView

class ActionSheetDialogFactory : PopFactory<ActionSheetDialogInfo>(ActionSheetDialogInfo::class.java) {
    override fun createView(pop: ConfirmDialog, data: ActionSheetDialogInfo, activity: PopActivity): PopView {
        return ActionSheetPopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: ActionSheetDialogInfo, activity: Activity): Dialog {
        // ActionSheetDialogHelper.build gets the same pop and data as the PopView path, so both
        // forms are built from one input.
        return ActionSheetDialogHelper.build(pop, data, activity)
    }
}
