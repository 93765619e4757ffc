package location.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * isSuccess defaults to true; errorMessage stays null unless it is set.
 */
class ApiResponse(
    @c_2("is_success")
    var isSuccess: Boolean = true,
    @c_2("error_message")
    var errorMessage: String? = null
)
