package com.dalveren.android.download.impl

import android.content.Context
import androidx.work.WorkRequest
import clientconfig.DownloadClientConfig
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.wm.WorkManagerConfig
import listener.DownloadListener
import okhttp3.OkHttpClient
import task.DownloadTask
import worker.WorkRequestBuilder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The download service: builds tasks from configs and runs queued tasks on its own threads, or
 * hands a config to WorkManager to download it again and again ([schedule]).
 */
object DownloadServiceImpl : IDownloadService {

    @Volatile
    var client: OkHttpClient = OkHttpClient()
        private set

    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    private val running = CopyOnWriteArrayList<DownloadTaskImpl>()

    override fun init(downloadClientConfig: DownloadClientConfig) {
        downloadClientConfig.client?.let { client = it }
    }

    override fun build(downloadTaskConfig: DownloadTaskConfig): DownloadTask = DownloadTaskImpl(downloadTaskConfig, client)

    override fun enqueue(downloadTasks: Array<DownloadTask>, downloadListener: DownloadListener?) {
        downloadTasks.filterIsInstance<DownloadTaskImpl>().forEach { task ->
            downloadListener?.let(task::setCallback)
            task.markPending()
            running.add(task)
            executor.execute {
                try {
                    task.run()
                } finally {
                    running.remove(task)
                }
            }
        }
    }

    override fun cancel(downloadTasks: Array<DownloadTask>) {
        downloadTasks.forEach { it.cancel() }
    }

    override fun cancelAll() {
        running.forEach { it.cancel() }
    }

    /** Downloads the config now and then every config.repeatInterval through WorkManager; null when it cannot be scheduled. */
    fun schedule(context: Context, config: DownloadTaskConfig, workManagerConfig: WorkManagerConfig): WorkRequest? =
        WorkRequestBuilder.enqueueWorkManagerTask(context, config, workManagerConfig)
}
