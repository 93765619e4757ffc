package tracker

import pagetracking.PageTracking

/** A page that reports itself to page tracking. */
interface ViewTracker {
    fun getPageTracking(): PageTracking
}
