/*
 * Holds a success flag and an optional error message, mapped to snake_case JSON keys by Gson.
 */
package location.model

import com.google.gson.annotations.SerializedName

class ApiResponse(
    @SerializedName("is_success")
    var isSuccess: Boolean = true,
    @SerializedName("error_message")
    var errorMessage: String? = null
)
