package ui

import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem

/** An action sheet: a list of items to pick from, and a close button. */
object ActionSheet {
    interface ActionSheetListener {
        fun onItemClick(actionSheetItem: ActionSheetItem)

        fun onCanceled()
    }
}
