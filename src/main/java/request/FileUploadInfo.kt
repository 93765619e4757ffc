package request

import java.io.File

/** What the upload server is told about a file before it is sent. */
class FileUploadInfo(
    val file: File,
    val md5: String? = null,
    val sender: Int? = null,
    val token: String? = null,
    val from: Int = 0,
    val type: Int = 0,
    val app: Int = 0,
)
