/*
 * Gson model for a check result: an integer code defaulting to 0 and an optional message.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

data class CheckResultResp(
        @SerializedName("check_result_code")
        val checkResultCode: Int = 0,

        @SerializedName("check_result_msg")
        val checkResultMsg: String? = null
)
