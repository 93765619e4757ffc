/*
 * Tracks how the LCP area rate of one activity changes over time and turns that history into a
 * JSON report. checkTraversal, on the main thread, decides whether a traversal runs now.
 * computeLcp measures on a worker and hands the rate to recordMoment, which adds view counts and
 * passes the moment to addMoment. addMoment groups or deduplicates moments, caps the list and can
 * set stopped, which makes checkTraversal return STOP. The list is guarded by the instance lock
 * shared by addMoment, buildSequenceReport and snapshotSequence, while the volatile fields are
 * shared between main-thread and worker calls.
 */
package app.lcp

import android.app.Activity
import android.os.SystemClock
import androidx.annotation.GuardedBy
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.TraversalStatus
import com.dalveren.luban.common.lcp.ViewType
import com.dalveren.luban.module.lcp.data.LcpInfo
import dispatchers.AppDispatchers
import app.login.AppScope
import app.foreground.AppContextHolder as AppContext
import json.JsonConverter as LcpJsonSerializer
import kotlin.math.abs
import kotlinx.coroutines.launch
import luban.lcp.ViewTracker
import page.PageIdResolver
import settings.AppSettings
import ui.UiApiHolder
import view.traversal.LcpView
import view.traversal.ScreenUtil
import view.traversal.ScreenshotTaker
import view.traversal.ViewTreeTraversal

class LcpSequence(
    private val activity: Activity,
    private val lcpStartTime: Long,
    private val pageId: String?
) {
    /**
     * Set by the size cap, the timeout or stopTracking; once true, checkTraversal returns STOP and
     * snapshotSequence computes a stable index.
     */
    @Volatile
    private var stopped = false

    /**
     * Uptime of the last traversal that checkTraversal allowed; 0 means none has run yet.
     */
    @Volatile
    private var lastTraverseTime = 0L

    @Volatile
    private var firstMomentTime = 0L

    // Config Per-Activity
    private val traverseIntervalMs = LcpConfig.traverseIntervalMs()
    private val groupIntervalMs = LcpConfig.groupIntervalMs()
    private val sequenceSize = LcpConfig.sequenceSize()
    private val frameRateIntervalMs = LcpConfig.frameRateIntervalMs()
    /**
     * Whole tracking window, for example 20 moments at 500 ms gives 10000 ms, measured from
     * lcpStartTime.
     */
    private val timeoutMs = sequenceSize * frameRateIntervalMs
    private val screenshotShootDelay = LcpConfig.screenshotShootDelay()
    /**
     * Cleared before the capture is launched, so at most one screenshot is started.
     */
    private var attachScreenShot =
        LcpConfig.shouldAttachScreenShot(pageId ?: PageIdResolver.instance.getPageId(activity))
    private val deduplicateByRate = LcpConfig.deduplicateByRate()

    /**
     * When false at construction, the traverser is never started and checkTraversal stops at once.
     */
    @Volatile
    private var enabled = LcpConfig.isEnabled()

    private val activityName: String = activity.componentName.toShortString()
    private val pageIdDelegate = lazy { pageId ?: PageIdResolver.instance.getPageId(activity) }

    @GuardedBy("this")
    private val sequence = ArrayList<LcpMoment>()
    /**
     * Stays empty until the background capture finishes; populateInfo reads whatever value is
     * present at that time.
     */
    private var screenShotBase64 = ""
    private val viewTraverser = LcpTraverser(frameRateIntervalMs, this)

    init {
        if (enabled) {
            viewTraverser.start(activity)
        }
    }

    @WorkerThread
    fun populateInfo(outInfo: LcpInfo) {
        outInfo.lcpSequenceInfo = buildSequenceReport()
        outInfo.screenshotImageString = screenShotBase64
    }

    /**
     * Finds the first moment whose rate, and the next moment's rate, are both within 15% of the
     * last rate. For rates [10, 30, 32, 33] the target is 33: 10 fails (|33-10|/10 = 2.3), while
     * 30 passes (3/30 = 0.1, and the next rate 32 gives 2/30 ≈ 0.07), so the result is (1, 30).
     * The result is null when the list is empty or the last rate is not positive.
     */
    fun findStableMoment(sequence: List<LcpMoment>): Pair<Int, LcpMoment>? {
        if (sequence.isEmpty()) return null
        val target = sequence.last().areaRateInternal
        if (target <= 0) return null
        // The loop stops one short of the last index, so sequence[i + 1] is always valid and the
        // target is never compared with itself.
        for (i in 0 until sequence.lastIndex) {
            val exist = sequence[i]
            // Rates below 2, including 0 and the negative codes, are skipped; this also keeps the
            // divisor non-zero.
            if (exist.areaRateInternal < 2) continue
            val range = 0.15
            if (abs(target - exist.areaRateInternal).toDouble() / abs(exist.areaRateInternal) < range &&
                sequence[i + 1].areaRateInternal > 0 && // next moment must > 0
                abs(sequence[i + 1].areaRateInternal - exist.areaRateInternal).toDouble() / abs(exist.areaRateInternal) < range
            ) {
                return i to exist
            }
        }
        return null
    }

    @WorkerThread
    fun computeLcp(
        viewList: List<LcpView>,
        collectors: List<ViewTracker>,
        computeFinishTime: Long,
        forceComputeInNextFrame: Boolean
    ) {
        if (forceComputeInNextFrame) {
            LLog.info(TAG, "Force Computing LCP for Page[${resolvePageId()}]-Activity[$activityName]...")
        } else {
            LLog.info(TAG, "Computing LCP for Page[${resolvePageId()}]-Activity[$activityName]...")
        }
        // A fresh computer is used per call, and its callback records the result as a moment.
        LcpComputer().computeLcp(viewList, collectors, forceComputeInNextFrame) { rate, debugInfo ->
            recordMoment(rate, collectors, computeFinishTime, forceComputeInNextFrame, debugInfo)
        }
    }

    @WorkerThread
    @Synchronized
    fun buildSequenceReport(): String {
        // The live list is serialized while the lock is held.
        val lcpData = LcpData()
        lcpData.sequence = sequence
        lcpData.groupIntervalMs = groupIntervalMs
        lcpData.enabled = enabled
        lcpData.firstMomentTime = firstMomentTime
        lcpData.useSimpleArea = LcpConfig.useSimpleArea()
        lcpData.deduplicateByRate = deduplicateByRate
        // orEmpty turns a null serializer result into an empty string.
        val json = LcpJsonSerializer.toJson(lcpData).orEmpty()
        LLog.largeLog(TAG, json, "LCP Sequence:")
        if (AppContext.isDebug) logStableMoment(lcpData)
        return json
    }

    @Synchronized
    fun snapshotSequence(): LcpSequenceSnapshot {
        // The copy is taken under the lock, so callers can read it while addMoment keeps changing
        // the list.
        val snapshot = ArrayList(sequence)
        if (stopped) {
            val stableMoment = findStableMoment(snapshot)
            // -1 marks that no stable moment was found.
            val sequenceIndex = stableMoment?.first ?: -1
            return LcpSequenceSnapshot(snapshot, lcpStartTime, sequenceIndex)
        }
        return LcpSequenceSnapshot(snapshot, lcpStartTime)
    }

    @WorkerThread
    fun recordMoment(
        rateInternal: Int,
        collectors: List<ViewTracker>,
        computeFinishTime: Long,
        forceComputeInNextFrame: Boolean,
        debugInfo: LcpDebugInfo?
    ) {
        // This value is relative to lcpStartTime, so computeFinishTime must use the same clock.
        val relativeTime = computeFinishTime - lcpStartTime
        val moment = LcpMoment(rateInternal, relativeTime, debugInfo)
        // Collectors are matched by viewType; a later collector of the same type overwrites an
        // earlier one, and types with no matching collector keep their counts at 0.
        collectors.forEach { collector ->
            when (collector.viewType) {
                ViewType.IMAGE -> {
                    moment.imageCount = collector.drawCount
                    moment.loadedImageCount = collector.visibleCount
                }

                ViewType.TEXT -> {
                    moment.textCount = collector.drawCount
                    moment.loadedTextCount = collector.visibleCount
                }

                ViewType.VIDEO -> {
                    moment.videoCount = collector.drawCount
                    moment.loadedVideoCount = collector.visibleCount
                }

                ViewType.WEB -> {
                    moment.webViewCount = collector.drawCount
                    moment.loadedWebViewCount = collector.visibleCount
                }

                else -> {}
            }
        }
        addMoment(moment, forceComputeInNextFrame)
    }

    fun logStableMoment(lcpData: LcpData) {
        val pair = findStableMoment(lcpData.sequence)
        LLog.debug(
            "LcpSequence_${resolvePageId()}",
            "sequenceIndex ${pair?.first},  lcpTime ${pair?.second?.relativeTime}, areaRate ${pair?.second?.areaRateInternal}"
        )
    }

    @WorkerThread
    @Synchronized
    private fun addMoment(moment: LcpMoment, forceComputeInNextFrame: Boolean) {
        if (firstMomentTime == 0L) {
            firstMomentTime = moment.relativeTime
        }
        // The first moment is always kept, with no grouping, deduplication or size check.
        if (sequence.isEmpty()) {
            sequence.add(moment)
            updateDebugUi(moment)
            LLog.debug(TAG, "Record LCP: $moment")
            return
        }
        val secondMoment = moment.relativeTime
        // A screenshot is taken only after screenshotShootDelay has passed, when the moment has no
        // measurable area (0 or a negative code) and no image exists yet.
        if (attachScreenShot && secondMoment > screenshotShootDelay
            && moment.areaRateInternal <= 0 && screenShotBase64.isBlank()
        ) {
            attachScreenShot = false
            AppScope.launch(AppDispatchers.background) {
                screenShotBase64 = ScreenshotTaker().capture(activity)
                LLog.debug(
                    TAG,
                    "Attached ScreenShot, Page[${resolvePageId()}], Size: ${screenShotBase64.length / 1000}KB"
                )
            }
        }
        // With deduplicateByRate off, moments in the same time bucket replace the last one. With
        // it on, a non-forced moment whose rate equals the last one is dropped instead.
        if (!deduplicateByRate) {
            val firstMoment = sequence.last().relativeTime
            // With groupIntervalMs 100, moments at 250 ms and 290 ms both fall in bucket 2, so the
            // 250 ms moment is replaced; a moment at 310 ms is appended.
            if (firstMoment / groupIntervalMs == secondMoment / groupIntervalMs) {
                // When sequence has newer moment in same interval, replace the old one
                sequence.removeAt(sequence.size - 1)
            }
        } else if (!forceComputeInNextFrame && sequence.last().areaRateInternal == moment.areaRateInternal) {
            // Skip same moment when not in force compute mode
            return
        }
        // Forced moments skip both the cap and the debug panel, so they can push the list past
        // sequenceSize.
        if (!forceComputeInNextFrame) {
            // Non-force compute moment will stop tracking when exceeding limited size,
            // for last successful compute moment, just ignore size limit.
            if (sequence.size >= sequenceSize) {
                // Removing the tail keeps the list at the cap: with 20 allowed and 20 stored, the
                // new moment becomes the 20th, and stopped then ends traversal.
                sequence.removeAt(sequence.size - 1)
                stopped = true
            }
            updateDebugUi(moment)
        }
        sequence.add(moment)
        LLog.debug(TAG, "Record LCP: $moment")
    }

    @MainThread
    fun checkTraversal(): TraversalStatus {
        if (!enabled) {
            return TraversalStatus.STOP
        }
        if (stopped) {
            return TraversalStatus.STOP
        }
        val nowMs = SystemClock.uptimeMillis()
        // The first allowed call only records the time; the timeout is not checked on that call.
        if (lastTraverseTime == 0L) {
            lastTraverseTime = nowMs
            return TraversalStatus.CONTINUE
        }
        val intervalMs = nowMs - lastTraverseTime
        // nowMs is uptime, so lcpStartTime must be on the same clock. The timeout is checked
        // before the interval, so it wins even when an interval has passed.
        if (nowMs - lcpStartTime > timeoutMs) {
            stopped = true
            return TraversalStatus.STOP
        }
        // With traverseIntervalMs 100, a call 120 ms after the last one continues, while one 80 ms
        // after returns SKIP and leaves lastTraverseTime unchanged.
        if (intervalMs > traverseIntervalMs) {
            lastTraverseTime = nowMs
            return TraversalStatus.CONTINUE
        }
        return TraversalStatus.SKIP
    }

    @MainThread
    fun stopTracking() {
        // When disabled, nothing was started, so there is nothing to stop.
        if (!enabled) return
        stopped = true
        viewTraverser.stop(activity)
    }

    private fun updateDebugUi(moment: LcpMoment) {
        // Any failure is caught and printed, so the debug panel cannot interrupt recording.
        try {
            if (AppSettings.isDebugPanelEnabled()) {
                val uiApi = UiApiHolder.uiApi()
                uiApi?.updateStatus(
                    "LCP",
                    "Lcp Rate: " + moment.areaRateInternal + "%\n"
                        + "Lcp Time: " + moment.relativeTime + " ms\n"
                        + "\n"
                        + "Screen Width: " + ScreenUtil.screenWidth() + "\n"
                        + "Screen Height: " + ScreenUtil.screenHeight() + "\n"
                        + "Image Count: "
                        + "loaded " + moment.loadedImageCount
                        + ", visible " + moment.imageCount + "\n"
                        + "Text Count: "
                        + "loaded " + moment.loadedTextCount
                        + ", visible " + moment.textCount + "\n"
                        + "Video Count: "
                        + "loaded " + moment.loadedVideoCount
                        + ", visible " + moment.videoCount
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @MainThread
    fun createCancelAction(): () -> Unit {
        // Falls back to a no-op when collectViews returns null, so the result can always be
        // invoked.
        return ViewTreeTraversal.collectViews(activity, true, listOf(viewTraverser)) ?: {}
    }

    private fun resolvePageId(): String {
        return pageIdDelegate.value
    }

    companion object {
        private const val TAG = "LcpSequence"
    }
}
