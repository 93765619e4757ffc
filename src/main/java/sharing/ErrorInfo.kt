/*
 * Internal Gson payload with an error code and an optional, nullable message.
 */
package sharing

import com.google.gson.annotations.SerializedName

internal class ErrorInfo(
        @SerializedName("errorCode") private val errorCode: Int,
        @SerializedName("errorMessage") private val errorMessage: String?)
