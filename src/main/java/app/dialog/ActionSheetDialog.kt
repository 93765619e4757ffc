package app.dialog

import android.content.res.Resources

/** The bottom sheet of choices the call SDK shows: the app's action sheet, under its builder and listener. */
object ActionSheetDialog {
    typealias Builder = ActionSheetDialog2.Builder
    typealias ActionSheetListener = ActionSheetDialog2.ActionSheetListener
}

fun ActionSheetDialog2.setListener(listener: ActionSheetDialog2.ActionSheetListener) {
    this.listener = listener
}

/** A phone number to dial, with its label; [availableVOV] marks a foreign number. */
fun ActionSheetItem(number: String, hint: String?, availableVOV: Boolean): ActionSheetItem =
    ActionSheetItem(title = number, hint = hint, showForeignNumTag = availableVOV)

/** The number an item dials. */
val ActionSheetItem.number: String get() = title

/** Density pixels of this value. */
internal val Float.dp: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun CalneRiaUtils.shouldHandleCall(number: String): Boolean = with(this) { number.shouldHandleCall() }
