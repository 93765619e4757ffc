/*
 * Shares an email payload by optionally downloading its image to a file and exposing that file
 * through the fileProviderAuthority from fileDownloadConfig. It then fires an ACTION_SEND intent
 * carrying the subject, body and attachment. isValid accepts data whose image has a url or base64
 * string, or data with a non-empty title or content.
 */
package app.share.email

import android.app.Activity
import android.content.Intent
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.email.EmailShareData
import com.dalveren.sharing.model.DownloadFileResult
import com.dalveren.sharing.model.ShareResult
import share.ShareHandler
import share.ShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class EmailShareHandler(private val fileDownloadConfig: FileDownloadConfig) :
    ShareHandler<EmailShareData>() {

    override fun isValid(data: EmailShareData): Boolean {
        if (data.image != null && (!data.image.imageUrl.isNullOrEmpty() || !data.image.imageBase64.isNullOrEmpty())) {
            return true
        }
        if (!data.title.isNullOrEmpty() || !data.content.isNullOrEmpty()) {
            return true
        }
        return false
    }

    override val dataClass: Class<EmailShareData>
        get() = EmailShareData::class.java

    override suspend fun share(
        activity: Activity,
        data: EmailShareData,
    ): ShareResult {

        // A failed download returns its error message before any intent is built; with no image
        // there is no attachment.
        val uri = if (data.image != null) {
            when (val result =
                withContext(Dispatchers.IO) {
                    // runInterruptible inside the IO context lets cancelling the calling coroutine
                    // interrupt the blocking download.
                    runInterruptible {
                        ShareHelper.downloadImage(activity, data.image, fileDownloadConfig)
                    }
                }) {
                is DownloadFileResult.Success ->
                    ShareHelper.getFileUri(
                        activity,
                        fileDownloadConfig.fileProviderAuthority,
                        result.filePath,
                    )

                is DownloadFileResult.Failed -> return ShareResult.failure(result.errorMessage)
            }
        } else {
            null
        }

        val intent = Intent(Intent.ACTION_SEND)
        // The rfc822 type targets email apps. EXTRA_STREAM is set even when uri is null.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_SUBJECT, data.title)
        intent.putExtra(Intent.EXTRA_TEXT, data.content)
        intent.putExtra(Intent.EXTRA_STREAM, uri)

        activity.startActivity(intent)

        // Success means only that the intent was started, not that a message was sent.
        return ShareResult.success()
    }
}
