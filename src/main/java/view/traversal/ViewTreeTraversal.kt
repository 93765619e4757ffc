/*
 * Walks an activity's view tree from the decor view and records, for each monitor, the on-screen
 * rectangles of the views its pages care about, with each rectangle clipped to its ancestors'
 * visible bounds. collectViews builds one collection per receiver and starts the recursive
 * collectView at the decor view. collectView drops hidden, excluded or not-yet-loaded views, then
 * splits the collections. Those with a page accepting the view descend through its children via
 * collectGroupView; the rest record it as a leaf via collectLeafView. Positions flow down as
 * scroll-adjusted float offsets together with an integer clip rectangle.
 */
package view.traversal

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.facebook.react.views.view.ReactViewBackgroundDrawable
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.LcpHelper
import checker.InnerChecker
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object ViewTreeTraversal {

    /**
     * Splits the collections by the predicate. It returns only meetCondition's result; whatever
     * notMeetCondition returns is dropped. meetCondition always runs, even on an empty list, so
     * the caller's traversal continues whatever the split.
     */
    private fun selectViewInfo(
        collections: List<TraversalViews>,
        isMeetCondition: (TraversalViews) -> Boolean,
        meetCondition: (List<TraversalViews>) -> LcpView?,
        notMeetCondition: (List<TraversalViews>) -> LcpView?
    ): LcpView? {
        return if (collections.any { !isMeetCondition(it) }) {
            // The failing group is handled first, so its side effects on the collections land
            // before those of the passing group.
            notMeetCondition(collections.filter { !isMeetCondition(it) })
            meetCondition(collections.filter { isMeetCondition(it) })
        } else {
            meetCondition(collections)
        }
    }

    /**
     * parentX and parentY are the parent's content origin after scrolling. absoluteParentX,
     * absoluteParentY, realParentWidth and realParentHeight form the integer rectangle that this
     * view's visible area is clipped to.
     */
    fun collectView(
        activity: Activity,
        view: View,
        parentX: Float = 0f,
        parentY: Float = 0f,
        absoluteParentX: Int = 0,
        absoluteParentY: Int = 0,
        realParentWidth: Int,
        realParentHeight: Int,
        viewCollections: List<TraversalViews>,
        isDecorView: Boolean = false,

        ): LcpView? {
        if (view.visibility != View.VISIBLE) {
            return null
        }
        // With no callback installed, nothing is excluded.
        val excluded =
            InnerChecker.getCallback()?.isExcludeViewInLcp(activity, view) ?: false
        if (excluded) {
            return null
        }
        val timeOfViewLoaded = LcpHelper.getTimeOfViewLoaded(view)
        // Only a recorded load time of -1 rejects a view; a null time keeps it, and the decor view
        // is never rejected here.
        val isViewInValid =
            !isDecorView && timeOfViewLoaded?.let { it == -1L }
                ?: false
        if (isViewInValid) {
            return null
        }
        // The predicate holds when no page accepts the view. Those collections go through the
        // group path, whose result is returned; collections with an accepting page get the view as
        // a leaf.
        return selectViewInfo(
            viewCollections,
            { collection ->
                collection.pages.find { page -> page.acceptsView(view) } == null
            },
            { meetConditionCollections ->
                collectGroupView(
                    activity,
                    view,
                    parentX,
                    parentY,
                    absoluteParentX,
                    absoluteParentY,
                    realParentWidth,
                    realParentHeight,
                    meetConditionCollections
                )
            },
            { notMeetConditionCollections ->
                collectLeafView(
                    activity,
                    view,
                    parentX,
                    parentY,
                    absoluteParentX,
                    absoluteParentY,
                    realParentWidth,
                    realParentHeight,
                    notMeetConditionCollections
                )
            }
        )
    }

    private fun hasMultipleChildren(
        isStableInfo: Boolean, childViewCount: Int
    ) = isStableInfo && childViewCount > 1


    private fun collectGroupView(
        activity: Activity,
        view: View,
        parentX: Float,
        parentY: Float,
        absoluteParentX: Int,
        absoluteParentY: Int,
        realParentWidth: Int,
        realParentHeight: Int,
        viewCollections: List<TraversalViews>
    ): LcpView? {
        if (view is ViewGroup) {
            val groupView = view
            // children are laid out relative to the scrolled content
            val groupOffsetX = parentX + groupView.x - groupView.scrollX
            val groupOffsetY = parentY + groupView.y - groupView.scrollY
            // The left edge is clamped to the parent's visible left, so a group starting
            // off-screen at -50 under a parent at 0 starts at 0.
            val groupRealX = (parentX + groupView.x).toInt()
                .let { if (it < absoluteParentX) absoluteParentX else it }
            val groupRealY = (parentY + groupView.y).toInt()
                .let { if (it < absoluteParentY) absoluteParentY else it }
            // The right edge is clamped to the parent's right, and the width is never negative.
            // Example: a parent at 0 with width 1080 and a group at 900 with width 400 give a
            // right edge of 1300, clamped to 1080, so the width is 180.
            val groupContentW = ((parentX + groupView.x).toInt() + groupView.width)
                .let { if (it > absoluteParentX + realParentWidth) absoluteParentX + realParentWidth else it }
                .let { max(it - groupRealX, 0) }
            val groupContentH = ((parentY + groupView.y).toInt() + groupView.height)
                .let { if (it > absoluteParentY + realParentHeight) absoluteParentY + realParentHeight else it }
                .let { max(it - groupRealY, 0) }

            // An opaque group is added to every collection before its children are visited, so it
            // precedes its descendants there.
            val groupCollectInfo =
                if (isOpaqueView(view)) {
                    LcpView(
                        x = groupOffsetX,
                        y = groupOffsetY,
                        r = groupView.width,
                        b = groupView.height,
                        rx = groupRealX,
                        ry = groupRealY,
                        rw = groupContentW,
                        rh = groupContentH,
                        view = view,
                        isGroupView = true
                    ).apply {
                        viewCollections.forEach { it.addViewInfo(this) }
                    }
                } else null

            // These track, across children that returned info, the last such info, whether every
            // one so far is stable, their count and their smallest height.
            var lastInfo: LcpView? = null
            var isStable = true
            var collectedCount = 0
            var minHeight = Int.MAX_VALUE
            for (i in 0 until groupView.childCount) {
                // Null child slots are skipped rather than ending the loop.
                val child = groupView.getChildAt(i) ?: continue
                val childInfo = collectView(
                    activity,
                    child,
                    groupOffsetX,
                    groupOffsetY,
                    groupRealX,
                    groupRealY,
                    groupContentW,
                    groupContentH,
                    viewCollections
                )
                if (childInfo != null) {
                    // Stability is sticky: once one child fails, every later call returns false.
                    isStable = isStableViewInfo(isStable, childInfo, lastInfo)
                    collectedCount++
                    minHeight = min(minHeight, childInfo.height())
                    lastInfo = childInfo
                }
            }
            // A single collected child is passed up as if it were this group's own info; zero or
            // several give null.
            if (collectedCount == 1) {
                return lastInfo
            } else if (lastInfo != null && minHeight > 0 && hasMultipleChildren(isStable, collectedCount)) {
                // children forming a stable list are reported together as one block
                val groupInfo = groupCollectInfo ?: LcpView(
                    x = groupOffsetX,
                    y = groupOffsetY,
                    r = groupView.width,
                    b = minHeight,
                    rx = groupRealX,
                    ry = groupRealY,
                    rw = lastInfo.width(),
                    rh = minHeight,
                    view = view
                )
                // Without an opaque group entry, the block's height is the smallest child height
                // and its clipped width is the last child's width. Children 300, 280 and 300 tall
                // give a 280-tall block. It goes through addGroupViewInfo, not addViewInfo.
                viewCollections.forEach { it.addGroupViewInfo(groupInfo) }
            }
            // The group returns null even after recording entries, so its parent does not count it
            // as a collected child.
            return null
        } else {
            // A non-group view accepted by a page is treated as a leaf for the same collections.
            return collectLeafView(
                activity,
                view,
                parentX,
                parentY,
                absoluteParentX,
                absoluteParentY,
                realParentWidth,
                realParentHeight,
                viewCollections
            )
        }

    }

    /**
     * A view is opaque only at alpha exactly 1 with a non-null background. Backgrounds other than
     * the two colour types count as opaque; a colour such as 0x80FF0000 has alpha 0x80 and does
     * not.
     */
    fun isOpaqueView(view: View): Boolean {
        if (view.alpha != 1f || view.background == null) {
            return false
        }

        val background = view.background
        val color = when (background) {
            is ColorDrawable -> {
                background.color
            }

            is ReactViewBackgroundDrawable -> {
                background.color
            }

            else -> {
                null
            }
        }

        return color == null || Color.alpha(color) == 0xFF
    }

    /**
     * Checks whether a child extends a run of near-full-width, equal-size rows; lastViewInfo is
     * null for the first collected child.
     */
    fun isStableViewInfo(
        isViewInfoStable: Boolean,
        viewInfo: LcpView,
        lastViewInfo: LcpView?
    ): Boolean {
        if (!isViewInfoStable) {
            return false
        }
        // The width must lie between 90% and 100% of the screen width, so on a 1080 screen between
        // 972 and 1080. The height must be positive and below the screen height.
        var isStableViewInfo =
            viewInfo.width() <= ScreenUtil.screenWidth() && viewInfo.width() >= ScreenUtil.screenWidth() * 0.9 &&
                viewInfo.height() > 0 && viewInfo.height() < ScreenUtil.screenHeight()
        // Compared with the previous child, both the width and height must differ by less than the
        // tolerance. The gap between the two tops, as an Int, divided by this child's width must
        // be above zero, with a remainder below the tolerance. Both entries must also return the
        // same view().
        lastViewInfo?.let { lastInfo ->
            val gap = abs(viewInfo.top() - lastInfo.top()).toInt()
            isStableViewInfo =
                isStableViewInfo && abs(viewInfo.width() - lastInfo.width()) < ScreenUtil.tolerance() &&
                    abs(viewInfo.height() - lastInfo.height()) < ScreenUtil.tolerance() &&
                    gap / viewInfo.width() > 0 &&
                    gap % viewInfo.width() < ScreenUtil.tolerance() &&
                    viewInfo.view() == lastInfo.view()
        }
        return isStableViewInfo

    }

    /**
     * Zero-size views are never tracked or recorded. The first matching collection builds one
     * LcpView, and every later matching collection and page shares that same instance. The result
     * is null when no page matches.
     */
    private fun collectLeafView(
        activity: Activity,
        view: View,
        parentX: Float,
        parentY: Float,
        absoluteParentX: Int,
        absoluteParentY: Int,
        realParentWidth: Int,
        realParentHeight: Int,
        viewCollections: List<TraversalViews>
    ): LcpView? {
        var viewInfo: LcpView? = null
        if (view.width > 0 && view.height > 0) {
            // Tracking happens for every sized leaf reached, even when no page then matches it.
            FirstSeenTimes.track(view, activity)
            for (collection in viewCollections) {
                // Only the first matching page of each collection is notified.
                val page = collection.pages.find { it.matchesView(view) }
                page ?: continue
                if (viewInfo == null) {
                    viewInfo = view.let {
                        val realX = parentX + it.x
                        val realY = parentY + it.y
                        // The clipping mirrors the group case: left and top are clamped to the
                        // parent's origin, and width and height are cut at the parent's far edges
                        // with a floor of zero.
                        val clipX = realX.toInt()
                            .let { if (it < absoluteParentX) absoluteParentX else it }
                        val clipY = realY.toInt()
                            .let { if (it < absoluteParentY) absoluteParentY else it }
                        val clipWidth = (realX.toInt() + it.width)
                            .let { if (it > absoluteParentX + realParentWidth) absoluteParentX + realParentWidth else it }
                            .let { max(it - clipX, 0) }
                        val clipHeight = (realY.toInt() + it.height)
                            .let { if (it > absoluteParentY + realParentHeight) absoluteParentY + realParentHeight else it }
                            .let { max(it - clipY, 0) }
                        LcpView(
                            realX, realY, it.width, it.height,
                            clipX, clipY, clipWidth, clipHeight, it
                        )
                    }
                }
                collection.addViewInfo(viewInfo)
                page.onViewDrawn(view, viewInfo)
            }
        }

        return viewInfo
    }

    /**
     * One collection is made per monitor, in monitor order. The uptime is read once before the
     * run, so every report from this pass carries the same timestamp.
     */
    fun collectViews(
        activity: Activity,
        force: Boolean,
        monitors: List<TraversalReceiver>
    ): (() -> Unit)? {
        val views = mutableListOf<TraversalViews>()
        monitors.forEach {
            views.add(TraversalViews(it))
        }
        val rootView = activity.window.decorView
        val current = SystemClock.uptimeMillis()
        LcpHelper.run(force) {
            val beforeCollect = System.nanoTime()
            // The traversal's return value is unused; results reach callers only through the
            // collections.
            collectView(
                activity,
                rootView,
                realParentWidth = rootView.width,
                realParentHeight = rootView.height,
                viewCollections = views,
                isDecorView = true
            )
            // The elapsed nanoseconds are divided by 1000 to log microseconds.
            val collectTime = System.nanoTime() - beforeCollect
            if (LLog.isDebugEnabled()) {
                LLog.debug(
                    "ViewTreeTraversal",
                    "ViewTreeTraversal collectTime ${collectTime / 1000} us"
                )
            }
            // A non-forced pass reports inside the block with false. A forced pass reports nothing
            // here and returns a function that reports every collection with true when the caller
            // invokes it.
            if (!force) {
                views.forEach { it.report(current, false) }
            }
        }
        return if (force) {
            {
                views.forEach {
                    it.report(current, true)
                }
            }
        } else {
            return null
        }

    }
}
