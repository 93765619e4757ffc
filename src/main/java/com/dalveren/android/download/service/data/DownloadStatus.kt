package com.dalveren.android.download.service.data

/** Where a download task stands: built but not queued, queued, running, or ended. */
enum class DownloadStatus {
    UNKNOWN, PENDING, RUNNING, COMPLETED, FAILED, CANCELED
}
