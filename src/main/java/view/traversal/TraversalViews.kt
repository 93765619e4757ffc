package view.traversal

import android.os.SystemClock
import luban.lcp.ViewTracker

/** The views one traversal collected for one receiver, handed to it by [report]. */
class TraversalViews(private val monitor: TraversalReceiver) {
    val pages: List<ViewTracker> get() = monitor.trackers

    private val views = ArrayList<LcpView>()

    fun addViewInfo(info: LcpView) {
        synchronized(views) { views.add(info) }
    }

    /** A block of stable list items, recorded as one view. */
    fun addGroupViewInfo(info: LcpView) {
        synchronized(views) { views.add(info) }
    }

    fun report(startTime: Long, force: Boolean) {
        val collected = synchronized(views) { ArrayList(views) }
        monitor.onViewsCollected(collected, pages, SystemClock.uptimeMillis(), force)
    }
}
