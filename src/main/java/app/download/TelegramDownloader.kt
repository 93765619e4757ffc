package app.download

import app.sharing.BaseFileDownloader
import com.dalveren.sharing.FileDownloadConfig

/**
 * Telegram文件下载
 */
class TelegramDownloader(
    fileDownloadConfig: FileDownloadConfig
) : BaseFileDownloader(
    targetApp = "org.telegram.messenger",
    fileDownloadConfig = fileDownloadConfig
)
