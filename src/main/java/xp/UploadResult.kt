package xp

/** How an upload ended: code 0 and the file's URL, or an error code; path is the file given, id its file id. */
data class UploadResult(
    val code: Int,
    val path: String,
    val id: String? = null,
    val url: String? = null,
)
