/*
 * Shows a date picker pop as a dialog. Each button press is tracked with its result, a confirmed
 * date is saved, and the dialog then closes.
 */
package dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import calendar.picker.DatePickerDialog
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.DatePickerInfo
import popcore.ConfirmDialog
import tracking.ConsentTracker
import tw.DateSaver

/** Builds a [DatePickerInfo] pop as a date picker dialog on the caller's activity. */
object DatePickerHelper {
    fun build(pop: ConfirmDialog, data: DatePickerInfo, activity: Activity): Dialog? {
        val dialog = DatePickerDialog.Builder()
            .setStartDate(data.minDate?.toCalendarDay())
            .setEndDate(data.maxDate?.toCalendarDay())
            .setSelectedDate(data.selectedDay?.toCalendarDay())
            .build(activity)
        // Tracking comes first for every button. Only a positive press that carries a date saves
        // it, and the dialog is dismissed on every path.
        dialog.setCallback { d, which, result ->
            ConsentTracker.trackClick(pop, which, result)
            if (which == DialogInterface.BUTTON_POSITIVE && result != null) {
                DateSaver.save(result)
            }
            d.dismiss()
        }
        // Cancelable exactly as the pop's info says, as in the other pop helpers.
        dialog.setCancelable(pop.getInfo2().isCancelable())
        return dialog
    }
}
