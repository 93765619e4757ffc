package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.slc.model.SlcTask
import lorbelor.slc.LorbeLorSlcPopView
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class SlcTaskFactory : PopFactory<SlcTask>(SlcTask::class.java) {
    override fun createView(pop: ConfirmDialog, data: SlcTask, activity: PopActivity): PopView?{
        // The activity is not handed to LorbeLorSlcPopView; the view is built from pop and data
        // only.
        return LorbeLorSlcPopView(pop, data)
    }

    /**
     * No Dialog form for SlcTask.
     */
    override fun createDialog(pop: ConfirmDialog, data: SlcTask, activity: Activity): Dialog? {
        return null
    }
}
