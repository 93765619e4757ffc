package app.chat2

import chat.image.ChatImageService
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
 * uploads go to the chat server, which answers with the image's url.
 */
class DriverChatImageService(private val http: OkHttpClient) : ChatImageService {

    override fun resolveUrl(reference: String?): String {
        val ref = reference.orEmpty()
        return if (ref.startsWith("http") || ref.isEmpty()) ref else ChatManager.baseUrl + "/api/v4/chat/image/" + ref
    }

    override suspend fun upload(path: String): Result<String> = post(path, null)

    override suspend fun uploadThumbnail(path: String, rawPicUrl: String): Result<String> = post(path, rawPicUrl)

    private suspend fun post(path: String, original: String?): Result<String> = withContext(AppDispatchers.io()) {
        runCatching {
            val file = File(android.net.Uri.parse(path).path ?: path)
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                .apply { if (original != null) addFormDataPart("original", original) }
                .build()
            val request = Request.Builder().url(ChatManager.baseUrl + "/api/v4/chat/upload_image").post(body).build()
            http.newCall(request).execute().use { response ->
                val json = JsonParser.parseString(response.body()?.string().orEmpty()).asJsonObject
                check(json.get("error_code")?.asInt == 0) { "upload failed: ${json.get("error_msg")}" }
                json.getAsJsonObject("data").get("url").asString
            }
        }
    }
}
