package exception

import upload2.CommonErrorResponse
import java.io.File

/**
 * A file upload step that failed: [code] names the step and cause, [requestID] the upload it
 * belonged to (none before one was obtained), [errorResponse] what the server said.
 */
class UploadException(
    val code: Int,
    message: String,
    val file: File,
    val requestID: String? = null,
    val errorResponse: CommonErrorResponse? = null,
) : Exception(message)
