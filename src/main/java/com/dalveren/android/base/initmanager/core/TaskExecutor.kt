/*
 * Routes an init task to where it should run, chosen by its dispatcher. UN_SPECIFIED runs the task
 * inline on the calling thread. IO, SYNC and DEFAULT launch a GlobalScope coroutine that hands the
 * task to AppInitializer.runTask. IDLE waits for the looper queue to go idle. The task is logged
 * and beforeDispatch is called before any routing. For idle tasks, a timer runs the task itself if
 * the idle callback has not started it in time.
 */
package com.dalveren.android.base.initmanager.core

import android.os.Looper
import android.os.MessageQueue
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.TaskStatus
import initializer.AppInitializer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers

internal object TaskExecutor {

    fun execute(task: AbsInitTask) {
        TaskExecuteMonitor.printLog("${task.taskPrefix} Dispatched.")
        task.beforeDispatch()
        when (task.taskDispatcher) {
            Dispatcher.UN_SPECIFIED -> {
                task.run()
            }
            Dispatcher.IO -> {
                GlobalScope.launch(AppInitializer.instance.ioDispatcher()) {
                    AppInitializer.instance.runTask(task)
                }
            }
            Dispatcher.SYNC -> {
                GlobalScope.launch(AppInitializer.instance.defaultDispatcher()) {
                    AppInitializer.instance.runTask(task)
                }
            }
            Dispatcher.IDLE -> {
                // Returning false makes the queue drop this handler after its first call, so it
                // fires at most once.
                val idleHandler = MessageQueue.IdleHandler {
                    task.run()
                    false
                }
                GlobalScope.launch(AppDispatchers.mainDispatcher()) {
                    // This is registered inside the coroutine so it goes on the queue of the
                    // thread mainDispatcher runs on, and Looper.myQueue needs that thread to have
                    // a looper.
                    Looper.myQueue().addIdleHandler(idleHandler)
                    // Any task dispatched as IDLE must be an IdleTask, or this cast throws
                    // ClassCastException.
                    task as IdleTask
                    // 等待IdleHandler回调，最多等待maxIdleOvertime
                    delay(task.maxIdleOvertime)
                    // 兜底策略
                    if (task.taskStatus == TaskStatus.START) {
                        if (AppInitializer.instance.isDebug()) {
                            TaskExecuteMonitor.printLog("${task.taskPrefix} timeout, try to run it automatically")
                        }
                        // The handler is removed before the forced run so a later idle moment
                        // cannot run the task a second time.
                        Looper.myQueue().removeIdleHandler(idleHandler)
                        task.run()
                    }
                }
            }
            Dispatcher.DEFAULT -> {
                GlobalScope.launch(AppInitializer.instance.defaultDispatcher()) {
                    AppInitializer.instance.runTask(task)
                }
            }
            else -> {
            }
        }
    }
}
