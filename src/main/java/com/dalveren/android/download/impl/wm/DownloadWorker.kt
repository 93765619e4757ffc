package com.dalveren.android.download.impl.wm

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalveren.android.download.impl.DownloadServiceImpl
import com.dalveren.android.download.impl.DownloadTaskImpl
import com.dalveren.android.download.service.data.DownloadStatus
import worker.DownloadConfigSerializer

/**
 * The periodic download: WorkManager runs it with the config WorkRequestBuilder put in its input.
 * A finished download succeeds, a broken one is retried with the request's backoff (resuming from
 * the bytes already on disk), and input without a config fails.
 */
class DownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val config = DownloadConfigSerializer.fromData(inputData) ?: return Result.failure()
        return when (DownloadTaskImpl(config, DownloadServiceImpl.client).run()) {
            DownloadStatus.COMPLETED -> Result.success()
            DownloadStatus.CANCELED -> Result.failure()
            else -> Result.retry()
        }
    }
}
