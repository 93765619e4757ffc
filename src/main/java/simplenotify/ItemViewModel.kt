package simplenotify

/** What a simple notify pop-up shows: a title and a line of content. */
data class ItemViewModel(val firstString: String?, val secondString: String?)
