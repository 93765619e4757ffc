package res

import com.dalveren.foody.driver.th.R

/** Colours of the action sheet. */
object ColorRes {
    val cancelText = R.color.action_sheet_cancel_text
}
