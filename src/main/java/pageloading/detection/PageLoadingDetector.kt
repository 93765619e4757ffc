/*
 * Decides whether an Activity's page still looks blank by taking repeated screenshots and
 * measuring how much of each one is covered by its single most common color. startDetectionLoop
 * hands the inner DetectionTask to TaskRunner, which calls run at the interval from nextInterval.
 * run requests a screenshot, detect scores it on a background coroutine, and the result callback
 * updates pageInfo while holding lock. Once done is set, shouldRepeat computes the load times,
 * reports pageInfo and removes it from RunningDetectors. lastBitmap keeps the latest capture so it
 * can be attached as a compressed Base64 JPEG.
 */
package pageloading.detection

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import android.util.Base64
import androidx.annotation.WorkerThread
import androidx.palette.graphics.Palette
import com.google.gson.Gson
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import config.RemoteConfig
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch
import ui.UiApiHolder
import util.LazyFactory
import dispatchers.AppDispatchers
import app.login.AppScope
import scheduler.ScheduledWork
import scheduler.StorageInfoSource
import scheduler.TaskRunner
import settings.AppSettings
import page.PageIdResolver
import model.ColorSegment
import model.DetectionParam
import model.DetectionResult
import app.sampling.Sampler
import app.apm.wait.TrackingSettings
import screenshot.ScreenshotCapture

/**
 * 页面加载检测器
 * 负责检测页面加载状态
 */
internal class PageLoadingDetector(private val activityRef: WeakReference<Activity>, private val pageInfo: PageLoadingInfo) {
    // 使用惰性初始化的锁
    private val lockLazy = LazyFactory.create { ReentrantLock() }
    /**
     * Shared by the screenshot result callback in run and the final report in shouldRepeat, which
     * run on different coroutines and both read and write pageInfo.
     */
    val lock: Lock get() = lockLazy.value
    // 检测参数
    private val paramLazy = LazyFactory.create { DetectionParam(
        activityRef, 
        pageInfo.mainColorThreshold, 
        PageLoadingInfo.isNewDetectMethod(), 
        pageInfo.widthSegCount, 
        pageInfo.heightSegCount, 
        pageInfo.miniValidCount) 
    }
    /**
     * Holds the thresholds and segment counts from pageInfo, plus the global new-method flag, that
     * detect applies to every screenshot of this detector.
     */
    val detectParam: DetectionParam get() = paramLazy.value
    // 检测任务
    private val task = DetectionTask()
    /**
     * Written by detect on every non-null capture, and read only when the loop ends through the
     * try limit or a finishing activity.
     */
    private var lastBitmap: Bitmap? = null
    
    /**
     * 压缩位图并转换为Base64
     */
    fun compressBitmap(bitmap: Bitmap?): String {
        // A null bitmap, an exception before encoding and an oversized result all return the empty
        // string, so callers cannot tell these cases apart.
        if (bitmap == null) return ""
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        var base64WithHeader: String = ""
        try {
            LLog.verbose(TAG, "bitmap size: ${bitmap.byteCount / 1024f}KB")
            
            // Without config the defaults are scale 0.5 and quality 50. For example, a 1080x2400
            // capture is scaled to 540x1200 before JPEG encoding.
            val scale: Float = PageLoadingInfo.currentConfig()?.compressScale ?: 0.5f
            val quality: Int = PageLoadingInfo.currentConfig()?.compressQuality ?: 50
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            
            val newBitmap: Bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            byteArrayOutputStream = ByteArrayOutputStream()
            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            
            val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            val base64Body: String = Base64.encodeToString(byteArray, Base64.NO_WRAP)
            base64WithHeader = base64Body
            
            LLog.verbose(TAG, "after compress bitmap size: ${newBitmap.byteCount / 1024f}KB")
            LLog.verbose(TAG, "to base64 size: ${base64Body.toByteArray(charset = Charset.forName("utf-8")).size / 1024f}KB")
            
            val sizeCheck: Int = base64Body.toByteArray(charset = Charset.forName("utf-8")).size
            // The limit is 102400 bytes (100 KB) of Base64 text. A larger result is dropped and
            // returns empty; it is not retried at a lower quality.
            if (sizeCheck > 102400) {
                base64WithHeader = ""
                LLog.warn(TAG, "the after compress size also too large")
            }
        } catch (e: Throwable) {
            // Exceptions are only printed, and the method still returns whatever value was
            // assigned before the failure.
            e.printStackTrace()
        } finally {
            try {
                byteArrayOutputStream?.flush()
                byteArrayOutputStream?.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        
        return base64WithHeader
    }
    
    /**
     * 计算颜色比例
     */
    private fun calculateColorRatios(bitmap: Bitmap, widthSegCount: Int, heightSegCount: Int): List<ColorSegment> {
        val colorSegmentList = mutableListOf<ColorSegment>()
        // Only the band from 20% to 90% of the height is scored. For example, a height of 2000
        // scores rows 400 to 1800.
        val heightStart = bitmap.height * 2 / 10
        val heightEnd = bitmap.height * 9 / 10
        
        // A single builder is reused for every cell, and setRegion replaces the region each time.
        // clearFilters and the 1024-color cap keep colors from being dropped from the counts.
        val builder = Palette.from(bitmap).maximumColorCount(1024).clearFilters()
        // Integer division leaves the leftover pixels uncovered. For example, a width of 1080 with
        // 7 columns gives 154 pixels per cell, covering 1078.
        val perWidth = bitmap.width / widthSegCount
        val perHeight = (heightEnd - heightStart) / heightSegCount
        
        for (i in 0 until heightSegCount) {
            for (j in 0 until widthSegCount) {
                val beginTime = SystemClock.uptimeMillis()
                
                val left = j * perWidth
                val right = j * perWidth + perWidth
                val top = i * perHeight + heightStart
                val bottom = i * perHeight + perHeight + heightStart
                
                val palette = builder.setRegion(left, top, right, bottom).generate()
                // The ratio is the dominant swatch's population over the total population of all
                // swatches. For example, 900 of 1000 pixels gives 0.9, meaning the cell is mostly
                // one color.
                val totalCount = palette.swatches.map { it.population }.sum().toDouble()
                val dominantPopulation = palette.dominantSwatch?.population?.toDouble() ?: 0.0
                val ratio = dominantPopulation / totalCount
                
                LLog.verbose(TAG, "calculateColorRatio: width = $perWidth" +
                    ", height = $perHeight" +
                    ", rowIndex = $i" +
                    ", colIndex = $j" +
                    ", main_ratio=$ratio" +
                    ", dominant=$dominantPopulation" +
                    ", total=$totalCount"
                )
                
                // costTime covers only the palette generation and logging for this cell.
                val colorSegment = ColorSegment(
                    costTime = SystemClock.uptimeMillis() - beginTime,
                    ratio = ratio,
                    colorNumber = palette.swatches.size,
                    width = perWidth,
                    height = perHeight
                )
                colorSegmentList.add(colorSegment)
            }
        }
        
        return colorSegmentList
    }
    
    /**
     * 请求屏幕截图
     */
    private suspend fun requestScreenshot(
        activity: Activity,
        callback: (Bitmap?, Long) -> Unit
    ) {
        val parser = ScreenshotCapture(82944.0)
        // The bitmap arrives through callback, possibly null, together with a time value that
        // detect passes on as the result's detectTime.
        parser.capture(activity, callback)
    }
    
    /**
     * 检测页面是否加载完成
     */
    private suspend fun detect(
        bitmap: Bitmap?,
        callback: (DetectionResult) -> Unit,
        timeMs: Long,
        param: DetectionParam
    ) {
        if (bitmap != null) {
            LLog.info(TAG, "bitmap size: ${(bitmap.byteCount / (1024F * 1024F))}MB")
            lastBitmap = bitmap
            // 计算全图色彩比例
            val wholeColorSegmentList = calculateColorRatios(bitmap, 1, 1)
            val wholeRatio = wholeColorSegmentList[0].ratio
            val wholeColorNumber = wholeColorSegmentList[0].colorNumber
            
            if (!param.isNewDetectMethod) {
                if (wholeColorSegmentList.isEmpty()) {
                    LLog.debug(TAG, "oldDetectMethod calculateWholeColorRatio failed")
                    callback.invoke(DetectionResult(true, 0.0, 0, timeMs, "", true))
                } else {
                    LLog.info(TAG, "oldDetectMethod calculateWholeColorRatio success")
                    // Under the old method the page is blank when the dominant share reaches the
                    // threshold. For example, threshold 0.8 and ratio 0.93 mean the page is blank.
                    val isBlanksScreen = wholeRatio >= param.mainColorThreshold
                    callback.invoke(DetectionResult(isBlanksScreen, wholeRatio, wholeColorNumber, timeMs, "", false))
                }
            } else {
                val colorSegmentList = calculateColorRatios(bitmap, param.widthSegCount, param.heightSegCount)
                
                if (colorSegmentList.isEmpty()) {
                    LLog.debug(TAG, "newDetectMethod calculateChildColorRatio failed")
                    callback.invoke(DetectionResult(true, 0.0, 0, timeMs, "", true))
                } else {
                    var validCount = 0
                    for (item in colorSegmentList) {
                        if (item.ratio < param.mainColorThreshold) validCount++
                    }
                    
                    // A cell counts as valid when its ratio is below the threshold. For example,
                    // on a 3x4 grid with 5 valid cells and miniValidCount 6, the page is blank.
                    val isBlanksScreen = validCount < param.miniValidCount
                    // The per-cell segments are serialized as a JSON object under the "data" key.
                    // run stores this as detectionData only under the new method.
                    val valueString = Gson().toJson(mapOf("data" to colorSegmentList))
                    callback.invoke(DetectionResult(isBlanksScreen, wholeRatio, wholeColorNumber, timeMs, valueString, false))
                }
            }
        } else {
            // A missing screenshot is reported as both blank and failed, which run records as
            // detectionEndType 0.
            callback.invoke(DetectionResult(true, 0.0, 0, timeMs, "", true))
            LLog.debug(TAG, "Failed to get screenshot")
        }
    }
    
    /**
     * 从Activity检测页面
     */
    @WorkerThread
    private suspend fun detectFromActivity(
        param: DetectionParam,
        parseCallback: (DetectionResult) -> Unit
    ) {
        val activity = param.activityRef.get()
        if (activity != null) {
            // detect is launched on the background dispatcher from the capture callback. This
            // method therefore returns before scoring finishes, and parseCallback runs later on
            // that coroutine.
            requestScreenshot(activity) { bitmap, timeMs ->
                AppScope.launch(AppDispatchers.background) {
                    detect(bitmap, parseCallback, timeMs, param)
                }
            }
        } else {
            // With no activity, the failed result is stamped with wall-clock time.
            parseCallback.invoke(DetectionResult(true, 0.0, 0, System.currentTimeMillis(), "", true))
            LLog.warn(TAG, "Activity is null")
        }
    }
    
    /**
     * 调整检测类型
     */
    private fun adjustDetectType(templateType: Int): Int {
        // For example, end type 1 becomes 101 when the new detection method is enabled.
        return if (PageLoadingInfo.isNewDetectMethod()) templateType + 100 else templateType
    }
    
    /**
     * 启动检测循环
     */
    fun startDetectionLoop() {
        // Returns immediately; the task runs on a background coroutine.
        AppScope.launch(AppDispatchers.background) {
            TaskRunner.execute(task)
        }
    }
    
    /**
     * 完成检测
     */
    fun finishDetection() {
        // Only sets the flag. The report is produced the next time shouldRepeat is called.
        task.markDone()
    }

    /**
     * 检测任务
     */
    private inner class DetectionTask : StorageInfoSource, ScheduledWork {
        /**
         * Written by the run callback under the lock and by markDone without it, and read by
         * shouldRepeat, so it must be volatile.
         */
        @Volatile 
        private var done = false
        
        override fun nextInterval(): Long {
            // Falls back to the interval of a freshly created default PageLoadingConfig when no
            // config is current.
            return PageLoadingInfo.currentConfig()?.detectInterval ?: RemoteConfig.PageLoadingConfig().detectInterval
        }
        
        override fun shouldRepeat(): Boolean {
            if (done) lock.withLock {
                // For example, techStartTime 1000 and bizEndTime 2500 give 1500. With no
                // bizEndTime the value is 0. The next line measures from bizStartTime when it is
                // set.
                pageInfo.bizBizLoadTime = if (pageInfo.bizEndTime > 0) pageInfo.bizEndTime - pageInfo.techStartTime else 0
                val bizTime = if (pageInfo.bizStartTime > 0) pageInfo.bizStartTime else pageInfo.techStartTime
                pageInfo.bizTechLoadTime = pageInfo.techEndTime - bizTime
                pageInfo.detectionEndType = adjustDetectType(pageInfo.detectionEndType)
                pageInfo.imageDetectionAlgorithm = if (PageLoadingInfo.isNewDetectMethod()) 1 else 0
                pageInfo.rnError = PageRnErrors.currentRnError()
                // The report is sent only after every derived field is filled in. The detector is
                // then removed from the registry by pageInfo.hashCode.
                TrackingSettings.report(pageInfo)
                RunningDetectors.detectors().remove(pageInfo.hashCode)
                
                try {
                    // Cache failures are caught, so they cannot prevent shouldRepeat from
                    // returning.
                    if (AppSettings.isCacheEnabled()) {
                        UiApiHolder.uiModuleApi()?.saveCache("PAGE_LOADING", pageInfo)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            return !done
        }
        
        override fun runImmediately(): Boolean {
            return false
        }
        
        override suspend fun run() {
            detectFromActivity(detectParam) { result ->
                try {
                    lock.lock()
                    // Results that arrive after done, for example after finishDetection, are
                    // ignored, so pageInfo does not change once it has been reported.
                    if (done) return@detectFromActivity
                    
                    val activity = activityRef.get()
                    // Pages without a sampled screenshot stop at the first result, and nothing
                    // from that result is recorded.
                    if (activity == null || !pageInfo.screenshotIsSampled) {
                        done = true
                        return@detectFromActivity
                    }
                    
                    // 检查Activity是否还在展示给用户
                    if (activity.hashCode() != PageIdResolver.currentPage().activityHashCode()) {
                        LLog.debug(TAG, "activity is not shown to user so break loop, current activity is ${PageIdResolver.currentPage().pageId}")
                        done = true
                        return@detectFromActivity
                    }
                    
                    // Each result counts as one try. The loop keeps going on blank results until a
                    // non-blank frame appears or maxTryCount is reached.
                    if (pageInfo.tryDetectCount < pageInfo.maxTryCount && !activity.isFinishing) {
                        pageInfo.apply {
                            tryDetectCount += 1
                            mainColorRatio = result.mainColorRatio
                            numberOfColors = result.numberOfColors
                            
                            if (PageLoadingInfo.isNewDetectMethod()) {
                                detectionData = result.detectionData
                            }
                            
                            // Updated on every counted try, so it ends up holding the time of the
                            // last scored screenshot.
                            bizEndTime = result.detectTime
                            
                            if (!result.isBlank) {
                                detectionEndType = 1
                                LLog.debug(TAG, "Screenshot not blank! and break the loop: $tryDetectCount")
                                done = true
                            } else {
                                LLog.debug(TAG, "Screenshot blank! and continue the loop: $tryDetectCount")
                                // 0 marks a failed capture and 2 a valid but blank one. The next
                                // try overwrites it.
                                detectionEndType = if (result.isFailed) 0 else 2
                            }
                        }
                    } else {
                        // Reached on the call after maxTryCount tries, or when the activity is
                        // finishing. Only the detect time is taken from this result.
                        pageInfo.bizEndTime = result.detectTime
                        if (activity.isFinishing) {
                            // 4 is set only for a finishing activity. Otherwise the end type from
                            // the last try (0 or 2) is kept.
                            pageInfo.detectionEndType = 4
                        }
                        
                        // The image is attached only if the percentage sample passes and the page
                        // id is in the configured list. Without config the rate is 0.
                        if (Sampler.sampleByPercent(PageLoadingInfo.currentConfig()?.originalImageSampleRate ?: 0)
                            && PageLoadingInfo.currentConfig()?.originalImagePageIds
                                ?.contains(pageInfo.pageId) == true) {
                            // lastBitmap holds the most recent capture of this detector
                            // instance.
                            pageInfo.originalImage = compressBitmap(lastBitmap)
                        }
                        
                        done = true
                    }
                } catch (e: Throwable) {
                    LLog.error(TAG, e, "parseScreenshotAsync failed ")
                } finally {
                    lock.unlock()
                }
            }
        }
        
        fun markDone() {
            done = true
        }
    }

    companion object {
        private const val TAG = "PAGE_LOADING_PageLoadingDetector"
    }
}
