package com.dalveren.android.upload.service

/** Which channel an upload tries first, and whether it retries on the other one. */
enum class UploadStrategy {
    TCP_THEN_HTTP_RETRY,
    TCP_ONLY,
    HTTP_THEN_TCP_RETRY,
    HTTP_ONLY,
}
