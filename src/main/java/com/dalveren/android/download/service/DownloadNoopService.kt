/*
 * Supplies an IDownloadService that does nothing. Its init, enqueue and cancel calls ignore their
 * arguments, and build returns an inner task whose methods are also empty. That task reports no
 * progress and an UNKNOWN status.
 */
package com.dalveren.android.download.service

import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.android.download.service.wm.TaskCallback2
import com.dalveren.android.spear.SpearNoop
import downloadtask.DownloadTask
import serviceconfig.ServiceConfig
import downloadprogress.DownloadProgress
import downloadcallback.DownloadCallback

@SpearNoop
class DownloadNoopService : IDownloadService {
    inner class NoopDownloadTask : DownloadTask {
        override fun release() {}

        override fun cancel() {}

        override fun getProgress(): DownloadProgress? = null

        override fun getStatus(): DownloadStatus = DownloadStatus.UNKNOWN

        override fun setCallback(callback: DownloadCallback?) {}

        override fun addTaskCallback(callback: TaskCallback2?) {}
    }

    override fun init(config: ServiceConfig) {}

    /**
     * A new NoopDownloadTask is made on every call, so two builds from equal configs never return
     * the same task object.
     */
    override fun build(config: DownloadTaskConfig): DownloadTask = NoopDownloadTask()

    override fun enqueue(tasks: Array<DownloadTask>, callback: DownloadCallback?) {}

    override fun cancel(tasks: Array<DownloadTask>) {}

    override fun cancelAll() {}
}
