/*
 * Turns a ConfirmDialogInfo into a CellularDialog builder. dialogType chooses one of seven builder
 * kinds, and only the fields that kind uses are copied across. Icon types are resolved to drawable
 * resources by getIconRes. The caller gets back an unbuilt builder and must still finish and show
 * the dialog itself.
 */
package pop.manager

import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.th.R
import dialog.CellularDialog

object PopDialogFactory {
    // Picks the builder for the dialog type; unknown types give null
    fun buildDialog(dialogInfo: ConfirmDialogInfo): CellularDialog.Builder? {
        var builder: CellularDialog.Builder? = null
        when (dialogInfo.dialogType) {
            // Type 0 shows no title, only content and an icon.
            0 -> builder = CellularDialog.Builder.SimpleBuilder()
                .setContent(dialogInfo.content, dialogInfo.highLightContent)
                .setIcon(getIconRes(dialogInfo.iconType))
            1 -> {
                builder = CellularDialog.Builder.TextGravityBuilder()
                    .setTitle(dialogInfo.title)
                    .setContent(dialogInfo.content, dialogInfo.highLightContent)
                    .setTextGravity(dialogInfo.textGravity)
            }
            // Type 2 is the only type that sets content text alignment.
            2 -> builder = CellularDialog.Builder.PermissionBuilder()
                .setTitle(dialogInfo.title)
                .setContent(dialogInfo.content, dialogInfo.highLightContent)
                .setIcon(getIconRes(dialogInfo.iconType))
                .setContentTextAlign(dialogInfo.contentTextAlign)
            // Type 3 takes content alone, without title or icon.
            3 -> builder = CellularDialog.Builder.PlainBuilder()
                .setContent(dialogInfo.content, dialogInfo.highLightContent)
            4 -> builder = CellularDialog.Builder.ContentBuilder()
                .setTitle(dialogInfo.title)
                .setContent(dialogInfo.content, dialogInfo.highLightContent)
            5 -> {
                // A null extraData skips the extra. So does a null result from fromBundle, and the
                // dialog is then built with only title and content.
                val extra = dialogInfo.extraData?.let { CellularDialog.DialogExtra.fromBundle(it) }
                val tmpExtraBuilder = CellularDialog.Builder.ExtraBuilder()
                tmpExtraBuilder.setTitle(dialogInfo.title)
                // Unlike the other types, type 5 passes content without the highlighted part.
                tmpExtraBuilder.setContent(dialogInfo.content)
                if (extra != null) {
                    tmpExtraBuilder.setExtra(extra)
                }
                builder = tmpExtraBuilder
            }
            // Type 6 has a title and icon but no content.
            6 -> builder = CellularDialog.Builder.IconBuilder()
                .setTitle(dialogInfo.title)
                .setIcon(getIconRes(dialogInfo.iconType))
        }
        return builder
    }

    // 0 notification, 1 warning, 2 success, 3 error; anything else has no icon
    private fun getIconRes(iconType: Int?): Int {
        return when (iconType) {
            0 -> R.drawable.dialog_icon_notification
            1 -> R.drawable.dialog_icon_warn
            2 -> R.drawable.dialog_icon_success
            3 -> R.drawable.dialog_icon_error
            else -> 0
        }
    }
}
