package app.chat2

import android.net.Uri
import app.foreground.AppContextHolder
import chat.image.ChatImageService
import chat.service.ChatServiceImpl
import com.google.gson.JsonParser
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

/**
 * Chat images of the driver app: stored references resolve under the chat server's image path, and
 * uploads (a file path, or a file or content uri) go to the chat server, which answers with the image's url.
 */
class DriverChatImageService(private val http: OkHttpClient) : ChatImageService {

    /** The chat server: the app's server setting when there is one, else the chat's own host. */
    private val server get() = ChatServiceImpl.serverUrl ?: ChatManager.baseUrl

    override fun resolveUrl(reference: String?): String {
        val ref = reference.orEmpty()
        return if (ref.startsWith("http") || ref.isEmpty()) ref else server + "/api/v4/chat/image/" + ref
    }

    override suspend fun upload(path: String): Result<String> = post(path, null)

    override suspend fun uploadThumbnail(path: String, rawPicUrl: String): Result<String> = post(path, rawPicUrl)

    private suspend fun post(path: String, original: String?): Result<String> = withContext(AppDispatchers.io()) {
        runCatching {
            val uri = Uri.parse(path).takeIf { it.scheme != null } ?: Uri.fromFile(File(path))
            val bytes = AppContextHolder.getAppContext().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", uri.lastPathSegment, RequestBody.create(MediaType.parse("image/*"), bytes))
                .apply { if (original != null) addFormDataPart("original", original) }
                .build()
            val request = Request.Builder().url(server + "/api/v4/chat/upload_image").post(body).build()
            http.newCall(request).execute().use { response ->
                val json = JsonParser.parseString(response.body()?.string().orEmpty()).asJsonObject
                check(json.get("error_code")?.asInt == 0) { "upload failed: ${json.get("error_msg")}" }
                json.getAsJsonObject("data").get("url").asString
            }
        }
    }
}
