package res

import com.dalveren.foody.driver.th.R

/** Layouts of the call page's dialog and the action sheet's rows. */
object StyleRes {
    val callDialog = R.layout.calneria_dialog
    val actionSheetItem = R.layout.action_sheet_item
}
