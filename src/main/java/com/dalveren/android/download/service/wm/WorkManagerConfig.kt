package com.dalveren.android.download.service.wm

/** How a download is repeated through WorkManager; times in milliseconds. */
class WorkManagerConfig(
    val repeatInterval: Long,
    val initialDelay: Long = 0L,
    val backoffDelay: Long = 30_000L,
    val constraints: ConstraintConfig = ConstraintConfig(),
)
