package tracker

import pagetracking.PageTracking

/** A page that reports itself to page tracking. */
interface ViewTracker {
    fun getPageTracking(): PageTracking

    /** The screens reach the app's tracking parts through this. */
    companion object
}
