package pagetracking

/** Gives the tracking info of one page. */
interface PageTracking {
    fun getPageTrackingInfo(): PageTrackingInfo
}
