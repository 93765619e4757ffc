package view.traversal

import luban.lcp.ViewTracker

/**
 * A receiver of view traversals: the trackers it counts views with, and the views a traversal
 * collected for it.
 */
interface TraversalReceiver {
    val trackers: List<ViewTracker>

    fun onViewsCollected(
        views: List<LcpView>,
        trackers: List<ViewTracker>,
        collectFinishTime: Long,
        force: Boolean,
    )
}
