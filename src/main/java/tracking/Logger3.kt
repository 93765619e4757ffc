package tracking

import page.PageIdResolver

/** Names what the user is doing when a request leaves: the page on screen and the send time. */
object Logger3 {

    /** The page id a request sent at [timestamp] (ms) carries, such as "MainActivity_1700000000000". */
    fun generatePageId(timestamp: Long): String = "${PageIdResolver.pageId.orEmpty()}_$timestamp"
}
