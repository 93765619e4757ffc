/*
 * Wraps IxnoTorRemindInfo data in an IxnoTorRemindView built from pop, data and activity. Matching
 * is not overridden, so it rests on PopFactory's default for this data class.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.popmanager.popactivity.popview.ixnotor.IxnoTorRemindInfo
import ixnotor.IxnoTorRemindView
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

/**
 * Handles IxnoTorRemindInfo pops through the PopView path only.
 */
class IxnoTorRemindFactory : PopFactory<IxnoTorRemindInfo>(IxnoTorRemindInfo::class.java){
    override fun createView(pop: ConfirmDialog, data: IxnoTorRemindInfo, activity: PopActivity): PopView {
        return IxnoTorRemindView(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: IxnoTorRemindInfo, activity: Activity): Dialog? {
        // Returns null for every input; none of the arguments, including the activity, is read.
        return null
    }
}
