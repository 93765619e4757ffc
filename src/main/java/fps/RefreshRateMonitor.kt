/*
 * Owns the "fpsHandleTask" handler thread that frame-monitoring work is posted to, and holds the
 * device's vsync interval and refresh rate. Running the object reads a getRefreshRate method found
 * on Choreographer by reflection and derives the interval, rate and validity. reschedule triggers
 * this run after dropping any queued one. Until then the values default to 60 Hz with validRate
 * false, so postIfValid and postDelayed discard work. post always enqueues.
 */
package fps

import android.os.HandlerThread
import android.os.Looper
import android.view.Choreographer
import com.dalveren.luban.base.logger.LLog
import reflect.ReflectionUtils
import settings.AppSettings
import threading.LooperHandler

object RefreshRateMonitor : Runnable {
    /**
     * The thread starts when the object initializes, and its looper backs every post below.
     */
    private val handler = LooperHandler(HandlerThread("fpsHandleTask").apply { start() }.looper)

    var refreshRate: Int = 60
        private set
    /**
     * 16_666_667 ns, one frame at 60 Hz, used until detection succeeds.
     */
    var frameIntervalNanos: Long = 16 * 1_000_000L + 666_667L
        private set
    private var validRate: Boolean = false
    private var highRefresh: Boolean = false

    var sampleSize: Int = 20
    var timeoutMillis: Int = 10_000

    var enabled: Boolean = false
    /**
     * True only when AppSettings enables high refresh rate and the detected rate is above 60.
     */
    val isHighRefreshAllowed: Boolean
        get() = AppSettings.isHighRefreshRateEnabled() && highRefresh

    fun isValidRate(): Boolean {
        return validRate
    }

    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        if (validRate) {
            handler.postDelayed(runnable, delayMillis)
        }
    }

    fun runOnLooper(runnable: Runnable) {
        if (enabled) {
            // Runs inline when already on the handler thread, otherwise posts; when enabled is
            // false the runnable is dropped.
            if (Looper.myLooper() == handler.looper) {
                runnable.run()
            } else {
                post(runnable)
            }
        }
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun postIfValid(runnable: Runnable) {
        if (validRate) {
            post(runnable)
        }
    }

    fun reschedule() {
        // Removing first leaves at most one pending detection.
        handler.removeCallbacks(this)
        handler.post(this)
    }

    private fun detectRefreshRate() {
        try {
            val getRefreshRate = ReflectionUtils.findMethod(
                Choreographer::class.java,
                "getRefreshRate"
            )
            // The safe cast gives null if the method is missing or returns a non-Float, and that
            // selects the 60 Hz fallback.
            val frameRateConstant = getRefreshRate?.invoke(null) as? Float
            val interval = if (frameRateConstant != null && frameRateConstant > 0) {
                // For 120f this gives 1e9 / 120 = 8_333_333 ns; for 90f it gives 11_111_111 ns.
                val fixedRefreshRate = (1_000_000_000 / frameRateConstant).toLong()
                if (LLog.isDebugEnabled()) {
                    LLog.debug("FPS", "Device Sync Interval: $fixedRefreshRate nanos")
                }
                if (fixedRefreshRate > 0) fixedRefreshRate else 16 * 1_000_000L + 666_667L
            } else {
                16 * 1_000_000L + 666_667L
            }
            frameIntervalNanos = interval
            // Rounds to the nearest integer: 1e9 / 8_333_333 is about 120.00000, so 120.
            refreshRate = Math.rint((1e9f / interval).toDouble()).toFloat().toInt()
            if (LLog.isDebugEnabled()) {
                LLog.debug("FPS", "refresh rate is $refreshRate")
            }

            val refresh = refreshRate
            // Half-open range: 30 Hz is valid, 200 Hz is not.
            validRate = if (refresh in 30..<200) true else false
            highRefresh = if (refresh > 60) true else false
        } catch (tr: Throwable) {
            LLog.warn("FPS", "error getting 'mFrameIntervalNanos', ${tr.message}")
            frameIntervalNanos = 16 * 1_000_000L + 666_667L
            refreshRate = 60
            validRate = false
            highRefresh = false
        }
    }

    override fun run() {
        detectRefreshRate()
    }
}
