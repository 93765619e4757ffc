/* Stand-in for the sharing SDK (not served): downloads an image to share and hands it out through a FileProvider. */
package share

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.email.ShareImage
import com.dalveren.sharing.model.DownloadFileResult
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

object ShareHelper {
    private val client by lazy { OkHttpClient() }

    /** Blocking: writes the image (base64 data first, else its URL's body) into the cache and returns its path. */
    fun downloadImage(context: Context, image: ShareImage, config: FileDownloadConfig): DownloadFileResult {
        val dir = File(context.cacheDir, config.directoryName).apply { mkdirs() }
        return try {
            val base64 = image.imageBase64
            val bytes = if (!base64.isNullOrEmpty()) {
                Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            } else {
                client.newCall(Request.Builder().url(image.imageUrl.orEmpty()).build()).execute().use { response ->
                    if (!response.isSuccessful) return DownloadFileResult.Failed("download failed: HTTP ${response.code()}")
                    response.body()?.bytes() ?: return DownloadFileResult.Failed("download failed: empty body")
                }
            }
            val file = File(dir, "share_${System.currentTimeMillis()}.jpg")
            file.writeBytes(bytes)
            DownloadFileResult.Success(file.absolutePath)
        } catch (e: Exception) {
            DownloadFileResult.Failed(e.message ?: e.javaClass.simpleName)
        }
    }

    fun getFileUri(context: Context, authority: String, filePath: String): Uri =
        FileProvider.getUriForFile(context, authority, File(filePath))
}
