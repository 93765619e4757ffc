/* Stand-in for the sharing SDK (not served): a channel that shares a downloaded file with one target app. */
package app.sharing

import com.dalveren.sharing.FileDownloadConfig

open class BaseFileDownloader(
    val targetApp: String,
    val fileDownloadConfig: FileDownloadConfig,
)
