/*
 * Maps HubIncomeSummaryDetail pops to an OtherFeePopView built from pop, data and activity.
 * createDialog returns null, and matching uses PopFactory's default because matches is not
 * overridden.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.income.data.HubIncomeSummaryDetail
import income.popup.OtherFeePopView
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class HubIncomeSummaryFactory : PopFactory<HubIncomeSummaryDetail>(HubIncomeSummaryDetail::class.java) {

    override fun createView(pop: ConfirmDialog, data: HubIncomeSummaryDetail, activity: PopActivity): PopView {
        return OtherFeePopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: HubIncomeSummaryDetail, activity: Activity): Dialog? {
        return null
    }
}
