/*
 * Samples memory on a countdown timer while the app is in the foreground and reports one sampling
 * window at a time. run waits startDelay, opens a window through MemorySampleWindow, starts the
 * timer and then sets started. Each tick samples memoryInfo and counts the current page id. A
 * window is closed and reported when the timer finishes, an activity stops, the app returns to the
 * foreground, a tab switches or memory is trimmed. reportWithTrigger then resets memoryInfo, opens
 * a new window and resets the timer. After ten minutes in the background the timer is stopped.
 */
package app.memory

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.memory.business.TriggerType
import com.dalveren.luban.module.memory.data.MemoryInfo
import hf0.RemoteConfig.TimerConfig
import if0.ConfigurationListener
import app.task.BaseTask
import app.task.TaskProperty
import app.task.sampleRate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mf0.AppState
import mf0.AppStateListener
import com.dalveren.apm.base.extension.fastLazy as lazyFast
import dispatchers.AppDispatchers
import threading.LooperHandler
import sj0.CountDownTimer
import sj0.OnCountDownListener
import tf0.ActivityLifecycleListener
import page.PageIdResolver
import pagetracking.PageTracking
import vg0.PageTrackingListener

private const val TAG = "MEMORY_MemoryUsageTask"

@ExperimentalCoroutinesApi
class MemoryUsageTask(property: TaskProperty) : BaseTask(property), OnCountDownListener, ActivityLifecycleListener, AppStateListener, ConfigurationListener, PageTrackingListener {

    companion object

    private val memoryInfo: MemoryInfo by lazyFast { MemoryInfo() }
    private val timer: CountDownTimer by lazyFast {
        val millisInFuture = (property.config as TimerConfig).millisInFuture
        val countDownInterval = (property.config as TimerConfig).countDownInterval
        // Number of ticks, by integer division: millisInFuture 60000 and countDownInterval 5000
        // give 12, and 62000 would still give 12.
        val count = millisInFuture / countDownInterval
        LLog.debug(
            TAG,
            "timer count is $count millisInFuture is $millisInFuture,  countDownInterval is $countDownInterval"
        )
        // This task is passed as the listener, so the timer's ticks arrive in onTick and its end
        // in onFinish.
        CountDownTimer(count, countDownInterval, this, scope)
    }
    /**
     * Main-thread handler used for activity-stop reports and the delayed background stop.
     */
    private val handler: LooperHandler by lazy {
        LooperHandler(
            Looper.getMainLooper()
        )
    }
    private val runnable: Runnable by lazyFast { StopBackgroundRunnable(this) }
    private val scope: CoroutineScope by lazyFast {
        CoroutineScope(AppDispatchers.taskDispatcher)
    }
    /**
     * Set by onBackground and cleared only after the back-to-foreground report. It decides whether
     * an activity stop counts as ENTER_BACKGROUND or PAGE_SWITCH.
     */
    private var inBackground = false //是否在后台
    /**
     * Written inside a scope coroutine but read from lifecycle callbacks on other threads.
     */
    @Volatile
    private var started = false

    /**
     * Starts true, so run does nothing unless beforeRun has seen the app in the foreground.
     */
    private var startFromBackground = true

    override suspend fun beforeRun() {
        // check if app is in the foreground when start task. if not, skip the task.
        startFromBackground = AppState.isInForeground != true
        LLog.debug(
            TAG,
            "beforeRun: is App in foreground, " + AppState.isInForeground
        )
    }

    override suspend fun run() {
        if (startFromBackground) {
            LLog.debug(TAG, " start task from background, skip")
            return
        }
        with(MemoryReporter) {
            enabled = property.toggleOn
            sampleRate = this@MemoryUsageTask.sampleRate
        }
        LLog.debug(TAG, "memory report run: $property")
        // Launched so run returns at once. started is set only after the window and timer begin,
        // so events during startDelay are ignored.
        scope.launch {
            delay((property.config as TimerConfig).startDelay)
            MemorySampleWindow.begin(memoryInfo)
            timer.start()
            started = true
        }

    }

    override fun onTick(curTick: Long, sumTick: Long) {
        LLog.debug(TAG, "onTick: cur:$curTick, sum: $sumTick")
        MemorySampleWindow.sample(memoryInfo)
        // Counts ticks per page. The first tick on a page stores 1, and each later tick adds one.
        memoryInfo.pageIdCountMap[PageIdResolver.currentPageInfo().pageId] =
            memoryInfo.pageIdCountMap[PageIdResolver.currentPageInfo().pageId]?.let { it + 1 } ?: 1
    }

    override fun onFinish() {
        LLog.debug(TAG, "onFinish")
        reportWithTrigger(TriggerType.NORMAL.ordinal)
    }

    override fun onActivityStopped(activity: Activity) {
        if (!started) {
            LLog.debug(TAG, "task not started")
            return
        }
        handler.post {
            // inBackground is read when the posted block runs, not when the activity stopped.
            reportWithTrigger(if (inBackground) TriggerType.ENTER_BACKGROUND.ordinal else TriggerType.PAGE_SWITCH.ordinal)
        }
    }

    override fun onForeground(activityName: String?) {
        if (!started) {
            LLog.debug(TAG, "task not started")
            return
        }
        if (inBackground) {
            LLog.info(TAG, "back to foreground")
            reportWithTrigger(TriggerType.ENTER_FOREGROUND.ordinal)
            inBackground = false
        } else {
            LLog.info(TAG, "first enter foreground")
        }
        // Cancels a pending background stop, so the timer stops only after ten uninterrupted
        // minutes in the background.
        handler.removeCallbacks(runnable)
    }

    override fun onBackground(activityName: String?) {
        LLog.debug(TAG, "enter background")
        // 10 * 60 * 1000 = 600000 ms, the ten minutes before StopBackgroundRunnable stops the
        // timer.
        handler.postDelayed(runnable, 10 * 60 * 1000L)
        inBackground = true
    }

    override fun onTrimMemory(level: Int) {
        if (!started) {
            LLog.debug(TAG, "task not started")
            return
        }
        scope.launch {
            LLog.debug(TAG, "onTrimMemory, level:$level")
            // The warning level is attached only to this report and restored to -1 afterwards.
            // Unlike reportWithTrigger, this path does not reset memoryInfo, begin a new window or
            // reset the timer.
            memoryInfo.warningLevel = level
            MemorySampleWindow.finish(memoryInfo, TriggerType.LOW_MEMOEY_WARNING.ordinal)
            MemoryReporter.report(memoryInfo.copy())
            memoryInfo.warningLevel = -1
        }
    }

    override fun onTabSwitch(context: Context, pageTracking: PageTracking) {
        LLog.debug(TAG, "onTabSwitch")
        if (!started) {
            LLog.debug(TAG, "task not started")
            return
        }
        reportWithTrigger(TriggerType.TAB_SWITCH.ordinal)
    }

    fun reportWithTrigger(trigger: Int) {
        scope.launch {
            // The order matters: close the window, report a copy, clear the data, then open a
            // fresh window and reset the timer so the next count starts from zero.
            MemorySampleWindow.finish(memoryInfo, trigger)
            MemoryReporter.report(memoryInfo.copy())
            memoryInfo.reset()
            MemorySampleWindow.begin(memoryInfo)
            timer.reset()
        }
    }

    /**
     * Stops the timer on the task's scope and keeps a reference to the task for that.
     */
    private class StopBackgroundRunnable(val task: MemoryUsageTask) : Runnable {
        override fun run() {
            task.scope.launch {
                LLog.debug(TAG, "stop background record")
                task.timer.stop()
            }
        }
    }
}
