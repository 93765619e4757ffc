package com.dalveren.luban.common.lcp

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import view.traversal.LcpView

/**
 * LCP bookkeeping: load times that loaders record on views (a positive uptime once the content
 * shows, -1 for a view to leave out), where traversals and computations run, and the area the
 * loaded views cover.
 */
object LcpHelper {
    private val loadTimes: MutableMap<View, Long> = Collections.synchronizedMap(WeakHashMap())

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val worker: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { r -> Thread(r, "luban-lcp").apply { isDaemon = true } }
    }

    /** The load time recorded for [view], or null when none was recorded. */
    fun getTimeOfViewLoaded(view: View): Long? = loadTimes[view]

    fun setTimeOfViewLoaded(view: View, time: Long) {
        loadTimes[view] = time
    }

    /** Runs [block] now when forced (the caller is on the main thread), else on the main thread's next turn. */
    fun run(force: Boolean, block: () -> Unit) {
        if (force) block() else mainHandler.post(block)
    }

    /** Runs [block] now when forced, else on the LCP worker thread. */
    fun runInThread(force: Boolean, block: () -> Unit) {
        if (force) block() else worker.execute(block)
    }

    /** Sum of the visible areas, overlaps counted twice; -1 when the views cover nothing. */
    fun computeArea(views: List<LcpView>): Long {
        val area = views.sumOf { it.width().toLong() * it.height().toLong() }
        return if (area > 0) area else -1L
    }

    /** Area of the union of the visible rectangles; -1 when the views cover nothing. */
    fun computeCombinedArea(views: List<LcpView>): Long {
        val rects = views.filter { it.width() > 0 && it.height() > 0 }
        if (rects.isEmpty()) return -1L
        // Sweep over the distinct x edges; in each strip add the covered length of y intervals.
        val xs = rects.flatMap { listOf(it.rx, it.rx + it.rw) }.distinct().sorted()
        var area = 0L
        for (i in 0 until xs.size - 1) {
            val left = xs[i]
            val right = xs[i + 1]
            val spans = rects.filter { it.rx <= left && it.rx + it.rw >= right }
                .map { it.ry to it.ry + it.rh }
                .sortedBy { it.first }
            var covered = 0L
            var start = Int.MIN_VALUE
            var end = Int.MIN_VALUE
            for ((top, bottom) in spans) {
                if (top > end) {
                    if (end > start) covered += (end - start)
                    start = top
                    end = bottom
                } else if (bottom > end) {
                    end = bottom
                }
            }
            if (end > start) covered += (end - start)
            area += covered * (right - left)
        }
        return if (area > 0) area else -1L
    }
}
