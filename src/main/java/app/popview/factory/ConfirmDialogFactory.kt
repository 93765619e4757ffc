/*
 * Builds confirm-dialog UI for ConfirmDialogInfo in two forms: a ConfirmDialogPresenter as the
 * PopView inside a PopActivity, and a Dialog from ConfirmDialogHelper for a plain Activity.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import app.confirmdialog.ConfirmDialogPresenter
import popcore.ConfirmDialog
import dialogs.ConfirmDialogHelper
import popui.PopActivity
import popui.PopView

class ConfirmDialogFactory : PopFactory<ConfirmDialogInfo>(ConfirmDialogInfo::class.java){
    override fun createView(pop: ConfirmDialog, data: ConfirmDialogInfo, activity: PopActivity): PopView {
        return ConfirmDialogPresenter(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: ConfirmDialogInfo, activity: Activity): Dialog? {
        // The helper's result is returned unchanged. The declared Dialog? type lets it be null,
        // unlike ActionSheetDialogFactory, whose createDialog is declared non-null.
        return ConfirmDialogHelper.build(pop, data, activity)
    }
}
