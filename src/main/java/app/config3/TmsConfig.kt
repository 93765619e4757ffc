/*
 * Gson-mapped holder for one switch, network_captcha_enable, which defaults to true.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class TmsConfig(
    @SerializedName("network_captcha_enable")
    val networkCaptchaEnable: Boolean = true,
)
