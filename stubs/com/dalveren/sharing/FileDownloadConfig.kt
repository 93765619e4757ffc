/* Stand-in for the sharing SDK (not served): how a share handler downloads a file it shares. */
package com.dalveren.sharing

/** [fileProviderAuthority] is the app's FileProvider through which the downloaded file is handed to the target app. */
data class FileDownloadConfig(
    val fileProviderAuthority: String,
    val directoryName: String = "share",
)
