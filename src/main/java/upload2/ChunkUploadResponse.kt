/*
 * Gson-mapped reply to a chunk upload. It is open so ObtainFileResponse can inherit its four
 * nullable fields.
 */
package upload2

import com.google.gson.annotations.SerializedName

open class ChunkUploadResponse(
    @SerializedName("FileName")
    val fileName: String? = null,

    @SerializedName("RequestID")
    val requestID: String? = null,

    @SerializedName("ChunkID")
    val chunkID: String? = null,

    @SerializedName("ChunkIDs")
    val chunkIDs: String? = null
)
