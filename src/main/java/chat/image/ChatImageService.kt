package chat.image

/**
 * Image hosting of the chat: turns stored image references into urls and uploads images.
 */
interface ChatImageService {
    fun resolveUrl(reference: String?): String

    suspend fun upload(path: String): Result<String>

    suspend fun uploadThumbnail(path: String, rawPicUrl: String): Result<String>
}
