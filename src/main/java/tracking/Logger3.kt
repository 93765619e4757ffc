package tracking

import android.content.Context
import app.tracker.TrackerUtils
import page.PageIdResolver
import trackingevent.PageView

/**
 * Names what the user is doing when a request leaves: the page on screen and the send time; and
 * tracks page views.
 */
object Logger3 {
    val instance: Logger3 get() = this

    /** Tracks a view of [event]'s page. */
    @Suppress("UNUSED_PARAMETER")
    fun track(context: Context, event: PageView) = TrackerUtils.track(event.pageType, operation = event.operation)

    /** The page id a request sent at [timestamp] (ms) carries, such as "MainActivity_1700000000000". */
    fun generatePageId(timestamp: Long): String = "${PageIdResolver.pageId.orEmpty()}_$timestamp"
}
