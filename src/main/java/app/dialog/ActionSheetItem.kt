/*
 * Holds one action-sheet row's title, optional hint, id and tag flag.
 */
package app.dialog

data class ActionSheetItem(
    var title: String = "",
    var hint: String? = null,
    val itemId: Int = 0,
    var showForeignNumTag: Boolean = false
)
