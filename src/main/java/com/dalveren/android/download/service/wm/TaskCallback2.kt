package com.dalveren.android.download.service.wm

import com.dalveren.android.download.service.data.DownloadStatus
import task.DownloadTask

/** Told once when a download task ends, with the status it ended in. */
fun interface TaskCallback2 {
    fun onTaskEnd(task: DownloadTask, status: DownloadStatus)
}
