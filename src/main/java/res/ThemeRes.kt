package res

import com.dalveren.foody.driver.th.R

/** Themes of the action sheet. */
object ThemeRes {
    val actionSheet = R.style.ActionSheetDialog
}
