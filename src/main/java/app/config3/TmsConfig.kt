package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to true, so the captcha stays enabled unless something overrides it.
 */
data class TmsConfig(
    @c_2("network_captcha_enable")
    val networkCaptchaEnable: Boolean = true,
)
