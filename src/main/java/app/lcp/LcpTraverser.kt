/*
 * Runs one LCP sequence on window draws. On each draw it asks the sequence whether to collect, and
 * on CONTINUE it walks the view tree with this object as the receiver. The collected views come
 * back through onViewsCollected and are passed to the sequence to compute. The frame-rate interval
 * goes to the periodic tracker base.
 */
package app.lcp

import android.app.Activity
import com.dalveren.luban.common.lcp.TraversalStatus
import luban.lcp.ActivityPeriodicTracker
import luban.lcp.ImageViewTracker
import luban.lcp.TextViewTracker
import luban.lcp.VideoViewTracker
import luban.lcp.ViewTracker
import luban.lcp.WebViewTracker
import view.traversal.LcpView
import view.traversal.TraversalReceiver
import view.traversal.ViewTreeTraversal

/**
 * Drives one LCP sequence: on window draws it asks the sequence whether to traverse, collects the
 * views with its trackers, and hands them to the sequence to compute.
 */
internal class LcpTraverser(
    frameRateIntervalMs: Long,
    private val sequence: LcpSequence,
) : ActivityPeriodicTracker(frameRateIntervalMs), TraversalReceiver {

    /**
     * Text, image, video and web views are tracked, and each tracker is given this class's tag.
     */
    override val trackers: List<ViewTracker> = listOf(
        TextViewTracker(TAG),
        ImageViewTracker(TAG),
        VideoViewTracker(TAG),
        WebViewTracker(TAG),
    )

    override fun onWindowDraw(activity: Activity) {
        when (sequence.checkTraversal()) {
            TraversalStatus.CONTINUE -> ViewTreeTraversal.collectViews(activity, false, listOf(this))
            // STOP ends tracking for this activity, while SKIP leaves the work for a later draw.
            TraversalStatus.STOP -> stop(activity)
            TraversalStatus.SKIP -> {}
        }
    }

    override fun onViewsCollected(
        views: List<LcpView>,
        trackers: List<ViewTracker>,
        collectFinishTime: Long,
        force: Boolean,
    ) {
        sequence.computeLcp(views, trackers, collectFinishTime, force)
    }

    private companion object {
        const val TAG = "LcpTraverser"
    }
}
