/*
 * Gson-mapped error body holding a nullable numeric code and message.
 */
package upload2

import com.google.gson.annotations.SerializedName

data class CommonErrorResponse(
    @SerializedName("ErrorCode")
    val errorCode: Long? = null,

    @SerializedName("ErrorStr")
    val errorStr: String? = null
)
