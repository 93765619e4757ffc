package com.dalveren.react.sdk.net.download

/** Told how a download goes: started, progress, done or failed, then finished either way. */
interface DownloadLisener {
    fun onStart(path: String)

    fun onProgress(downloaded: Long, total: Long)

    fun onSuccess(path: String, url: String)

    fun onFail(reason: String)

    fun onFinish()
}
