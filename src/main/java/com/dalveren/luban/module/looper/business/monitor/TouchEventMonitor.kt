/*
 * Detects slow touch-event handling through a native library: startMonitor sets up the hook
 * installer, loads the library once, and installs the native monitor with configured intervals and
 * switches. Two static entry points work as a pair: onTouchEventDumpTrace captures a stack dump,
 * and onTouchEventLag consumes it to report an INPUT block, record the lag and notify the
 * callback, then drops it. Reported stacks build up in a queue sized and windowed by
 * MonitorConfig, which getAllStackTraces copies and clear empties.
 */
package com.dalveren.luban.module.looper.business.monitor

import android.os.SystemClock
import androidx.annotation.WorkerThread
import nativelib.NativeLibLoader
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import service.ServiceLocator
import app.service.ServiceRegistry
import checker.InnerChecker
import app.foreground.AppContextHolder as AppContext
import monitor.Monitor
import collector.StackTraceCollector
import store.BlockStackTrace
import util.LazyFactory
import config.MonitorConfig
import thread.ThreadPool
import settings.AppSettings
import core.ExecutedMessageQueue
import bhook.BHookInstaller

object TouchEventMonitor : Monitor {
    private const val MESSAGE_EXTRA_TYPE_TOUCH = "touch"
    private const val TAG = "LOOPER_TouchEventMonitor"

    var callback: LagCallback? = null
    /**
     * Stays false after a failed load, so the next startMonitor tries again.
     */
    private var hasLoadSoSucceed = false        // load so 成功

    /**
     * Pending dump set by onTouchEventDumpTrace and consumed by the next onTouchEventLag.
     */
    private var stackTrace: Pair<String, Array<StackTraceElement>>? = null
    private val loopQueue: ExecutedMessageQueue<BlockStackTrace> by LazyFactory.create { ExecutedMessageQueue(MonitorConfig.stackTraceQueueSize(), MonitorConfig.queueTimeWindow()) }

    @JvmStatic
    fun onAptLog(log: String) {
        LLog.d(TAG, "onAptLog: $log")
        InnerChecker.aptLogger()?.aptLog(false, "$TAG$log")
    }

    @JvmStatic
    @WorkerThread
    fun onTouchEventDumpTrace() {
        LLog.d(TAG, "on touch dump trace")
        stackTrace = StackTraceCollector.dumpStack()
    }

    @JvmStatic
    @WorkerThread
    fun onTouchEventLag(startTime: Long, endTime: Long, cpuCost: Long) {
        LLog.d(TAG, "on touch event lag")
        // A lag with no prior dump records nothing; the pending dump is cleared either way, so it
        // is never reused for a later lag.
        stackTrace?.run {
            val trace = "$first"
            // The block report and queue insert run on the thread pool, while the callback below
            // runs synchronously on this thread.
            addStackTraceAsync(this, startTime, endTime)
            addFatMessage(MESSAGE_EXTRA_TYPE_TOUCH, trace, startTime, endTime, cpuCost)
            // only call stack trace callback for message fat
            callback?.onStackTrace(trace)
        }
        stackTrace = null
    }

    override fun startMonitor() {
        LLog.d(TAG, "start touch event monitor")
        // Without an application context, nothing is initialized or loaded.
        val ctx = AppContext.app() ?: return
        // Hook setup runs on every call, before the library load that may be skipped.
        BHookInstaller.init(ctx, AppContext.isDebug)
        LLog.d(TAG, "load bhook so")
        if (!hasLoadSoSucceed) {
            hasLoadSoSucceed = loadSo()
        }
        if (hasLoadSoSucceed) {
            installTouchEventMonitor(
                    MonitorConfig.lagInterval(),
                    AppSettings.isInterceptOn(),
                    AppSettings.isInterceptOnNew(),
                    MonitorConfig.interceptMinInterval(),
                    MonitorConfig.interceptMaxInterval()
            )
        }
    }

    override fun stopMonitor() {
    }

    /**
     * The BlockStackTrace and its timestamp are captured on the calling thread before going async,
     * so the time reflects when the lag was reported.
     */
    private fun addStackTraceAsync(pair: Pair<String, Array<StackTraceElement>>, startTime: Long, endTime: Long) {
        val stack = BlockStackTrace(
                pair.first,
                pair.second.toList(),
                SystemClock.uptimeMillis()
        )
        ThreadPool.execute {
            findService<BlockModuleApi>()
                    ?.reportBlock(BlockType.INPUT, pair.second, startTime, endTime)
            loopQueue.enqueue(stack)
        }
    }

    /**
     * Returns a mutable copy of the queue's snapshot.
     */
    @WorkerThread
    fun getAllStackTraces() : List<BlockStackTrace> {
        return loopQueue.snapshot().toMutableList()
    }

    /**
     * Any Throwable, including link errors, is reported as non-fatal, logged, and turned into
     * false.
     */
    private fun loadSo(): Boolean {
        try {
            NativeLibLoader.getInstance().load(AppContext.app(), "looper")
            LLog.i(TAG, "loadLooperSo success!")
            return true
        } catch (t: Throwable) {
            findService<NonFatalModuleApi>()?.report(t)
            LLog.e(TAG, t, "loadLooperSo failed!")
            return false
        }
    }

    /**
     * Checks the registry first and ignores its failures, then falls back to the class-keyed
     * provider map. In debug builds a missing provider or a result of the wrong type throws, and
     * provider errors propagate; in release builds all of these yield null.
     */
    private inline fun <reified T : Any> findService(): T? {
        var service: T? = null
        try {
            service = ServiceRegistry.getService(T::class.java)
        } catch (e: Throwable) {
            // fall back to the registered providers below
        }
        if (service == null) {
            if (AppContext.isDebug) {
                service = ServiceLocator.providers()[T::class.java]?.invoke() as? T
                        ?: throw RuntimeException("get " + T::class.java.name
                                + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                service = try {
                    ServiceLocator.providers()[T::class.java]?.invoke() as? T
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return service
    }

    override fun clear() {
        loopQueue.clear()
    }
    /**
     * Implemented natively; startMonitor passes the lag interval, the two intercept switches, and
     * the min and max intercept intervals.
     */
    private external fun installTouchEventMonitor(interval: Long, mainLoopDetectOn: Boolean, touchEventLoopDetectOn: Boolean,
                                                  expiredTimeMin: Long, expiredTimeMax: Long): Boolean

    /**
     * Receives the dumped trace text of each reported touch lag.
     */
    interface LagCallback {
        fun onStackTrace(stackTrace: String)
    }
}
