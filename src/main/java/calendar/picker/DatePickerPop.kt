/*
 * Shows a date picker dialog, limited to the range and preselected day in a DatePickerInfo, as a
 * PopView hosted by an activity. The init block builds the dialog and wires its button and cancel
 * handlers, and show and hide only open or close it. Every path through these handlers reports to
 * ConsentTracker and then finishes the activity.
 */
package calendar.picker

import android.app.Activity
import android.content.DialogInterface
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.DatePickerInfo
import tracking.ConsentTracker
import tw.DateSaver
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class DatePickerPop(pop: ConfirmDialog, data: DatePickerInfo, activity: Activity): PopView {

    val dialog: DatePickerDialog

    init {

        val config = pop.getInfo2()

        dialog = DatePickerDialog
            .Builder()
            .setStartDate(data.minDate?.toCalendarDay())
            .setEndDate(data.maxDate?.toCalendarDay())
            .setSelectedDate(data.selectedDay?.toCalendarDay())
            .let {
                it.build(activity)
            }

        // Inside this lambda, dialog and data are the callback's own parameters, which shadow the
        // field and the constructor's DatePickerInfo.
        dialog.setCallback { dialog, buttonType, data ->
            ConsentTracker.trackClick(pop, buttonType, data)
            // The date is saved only when the positive button is pressed with a non-null date;
            // other buttons are tracked but save nothing.
            if (buttonType == DialogInterface.BUTTON_POSITIVE && data != null) {
                DateSaver.save(data)
            }
            // The activity finishes after any button, so the picker never outlives its host.
            activity.finish()
        }
        // Whether back or outside taps can cancel comes from the pop's info, not from
        // DatePickerInfo.
        dialog.setCancelable(config.isCancelable())
        dialog.setOnCancelListener { d ->
            onCancelled(pop, activity, d)
        }
    }
    private fun onCancelled(pop: ConfirmDialog, activity: Activity, dialog: DialogInterface) {
        ConsentTracker.trackCancel(pop)
        activity.finish()
    }

    override fun show(parent: PopActivity) {
        dialog.show()
    }

    override suspend fun hide(parent: PopActivity) {
        // The dialog is dismissed only while it is showing, so calling hide after a button or
        // cancel has closed it does nothing.
        dialog.takeIf { it.isShowing }?.dismiss()
    }


}
