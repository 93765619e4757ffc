package payload

/** What a dialog hands back with its result, besides the button: the text entered or the item picked. */
data class DialogPayload(val text: String? = null, val position: Int = -1)
