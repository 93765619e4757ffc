package com.dalveren.react.sdk.net.download

/** A file to fetch from [url] into [saveDir]/[fileName]. */
data class DownloadRequest(val url: String, val saveDir: String, val fileName: String)
