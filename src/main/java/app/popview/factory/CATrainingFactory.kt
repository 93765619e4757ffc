/*
 * Maps CATrainingInfo pops to a CATrainingView and builds no Dialog. It does not override matches,
 * so matching follows whatever PopFactory does by default.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.popmanager.popactivity.popview.trainning.CATrainingInfo
import training.CATrainingView
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class CATrainingFactory  : PopFactory<CATrainingInfo>(CATrainingInfo::class.java){
    override fun createView(pop: ConfirmDialog, data: CATrainingInfo, activity: PopActivity): PopView {
        // The CATrainingInfo data is not passed on: the view is made from pop and activity alone,
        // so no field of data affects it here.
        return CATrainingView(pop, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: CATrainingInfo, activity: Activity): Dialog? {
        return null
    }
}
