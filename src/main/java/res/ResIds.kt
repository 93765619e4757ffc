package res

import com.dalveren.foody.driver.th.R

/** View ids of the call dialogs and the action sheet's rows. */
object ResIds {
    val dialogTitle = R.id.calneria_dialog_title
    val dialogMessage = R.id.calneria_dialog_message
    val dialogNegative = R.id.calneria_dialog_negative
    val dialogPositive = R.id.calneria_dialog_positive
    val title = R.id.action_sheet_item_title
    val hint = R.id.action_sheet_item_hint
    val foreignNumTag = R.id.action_sheet_item_foreign_tag
    val divider = R.id.action_sheet_item_divider
}
