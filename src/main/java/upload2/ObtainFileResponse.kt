/*
 * Obtain-file reply: the inherited chunk fields plus two nullable status flags.
 */
package upload2

import com.google.gson.annotations.SerializedName

data class ObtainFileResponse(
    @SerializedName("FileExist")
    val fileExist: Boolean? = null,

    @SerializedName("TaskPending")
    val taskPending: Boolean? = null
) : ChunkUploadResponse()
