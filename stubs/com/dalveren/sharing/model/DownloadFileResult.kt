/* Stand-in for the sharing SDK (not served): the outcome of downloading a file to share. */
package com.dalveren.sharing.model

sealed class DownloadFileResult {
    class Success(val filePath: String) : DownloadFileResult()
    class Failed(val errorMessage: String) : DownloadFileResult()
}
