/*
 * Maps IncomeSummaryFeeDetailInfo pops to an IncomeFeePopView built from pop, data and activity.
 * createDialog returns null for every input, and matches is left to PopFactory's default since it
 * is not overridden.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.income.data.IncomeSummaryFeeDetailInfo
import income.popup.IncomeFeePopView
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class IncomeSummaryFeeDetailFactory : PopFactory<IncomeSummaryFeeDetailInfo>(IncomeSummaryFeeDetailInfo::class.java) {

    override fun createView(pop: ConfirmDialog, data: IncomeSummaryFeeDetailInfo, activity: PopActivity): PopView {
        return IncomeFeePopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: IncomeSummaryFeeDetailInfo, activity: Activity): Dialog? {
        return null
    }
}
