package app.driver.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * The code defaults to 0 and the message may be null.
 */
data class CheckResultResp(
        @c_2("check_result_code")
        val checkResultCode: Int = 0,

        @c_2("check_result_msg")
        val checkResultMsg: String? = null
)
