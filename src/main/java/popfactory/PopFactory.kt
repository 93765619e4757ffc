package popfactory

import android.app.Activity
import android.app.Dialog
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

/**
 * Builds the view (inside [PopActivity]) or the dialog (on any activity) for pops whose data is a
 * [dataClass]; [matches] tells apart pops that share a data class.
 */
abstract class PopFactory<T>(val dataClass: Class<T>) {

    open fun matches(pop: ConfirmDialog): Boolean = true

    abstract fun createView(pop: ConfirmDialog, data: T, activity: PopActivity): PopView?

    abstract fun createDialog(pop: ConfirmDialog, data: T, activity: Activity): Dialog?

    fun accepts(pop: ConfirmDialog): Boolean = dataClass.isInstance(pop.getInfo2().data()) && matches(pop)

    /** The view for [pop], shown in the pop activity that now hosts it. */
    fun createView(pop: ConfirmDialog): PopView? {
        val activity = pop.activity as? PopActivity ?: return null
        return createView(pop, dataClass.cast(pop.getInfo2().data()), activity)
    }

    fun createDialog(pop: ConfirmDialog): Dialog? {
        val activity = pop.activity ?: return null
        return createDialog(pop, dataClass.cast(pop.getInfo2().data()), activity)
    }
}
