/*
 * Maps an "AssignOrderDialog" pop holding SingleSPXOrder data to an SpxAssignOrderPopView and
 * builds no Dialog.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import app.order.assign.SpxAssignOrderPopView
import popfactory.PopFactory
import com.dalveren.foody.driver.order.data.bean.SingleSPXOrder
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class AssignSingleSPXOrderFactory : PopFactory<SingleSPXOrder>(SingleSPXOrder::class.java) {

    /**
     * The key alone does not single this factory out: three other assign factories compare against
     * the same string. AutoAcceptSingleSPXOrderFactory takes the same SingleSPXOrder class under a
     * different key.
     */
    override fun matches(pop: ConfirmDialog): Boolean {
        return pop.popInfo.popKey == "AssignOrderDialog"
    }

    override fun createView(pop: ConfirmDialog, data: SingleSPXOrder, activity: PopActivity): PopView {
        return SpxAssignOrderPopView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: SingleSPXOrder, activity: Activity): Dialog? {
        return null
    }
}
