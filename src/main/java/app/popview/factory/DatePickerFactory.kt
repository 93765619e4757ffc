/*
 * Builds a date picker for DatePickerInfo, either as a DatePickerPop inside a PopActivity or as a
 * Dialog from DatePickerHelper on a plain Activity.
 */
package app.popview.factory

import android.app.Activity
import android.app.Dialog
import popfactory.PopFactory
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.DatePickerInfo
import calendar.picker.DatePickerPop
import popcore.ConfirmDialog
import dialogs.DatePickerHelper
import popui.PopActivity
import popui.PopView

class DatePickerFactory : PopFactory<DatePickerInfo>(DatePickerInfo::class.java) {
    override fun createView(pop: ConfirmDialog, data: DatePickerInfo, activity: PopActivity): PopView{
        return DatePickerPop(pop, data, activity)
    }

    override fun createDialog(pop: ConfirmDialog, data: DatePickerInfo, activity: Activity): Dialog? {
        // Both forms receive the same pop and data. A field added to DatePickerInfo must be read
        // in both DatePickerPop and DatePickerHelper for the two forms to show the same thing.
        return DatePickerHelper.build(pop, data, activity)
    }
}
