/*
 * Gson reads the body into these nullable fields, so a field missing from the JSON stays null
 * rather than failing the parse. Both CaptchaInfo fields share one shape: a tracking id and a
 * business name.
 */
package com.dalveren.foody.network.captcha

import com.google.gson.annotations.SerializedName

/** A 418 answer asking to verify the traffic (the older format, code under "error"). */
class VerifyTrafficResponse(
    @SerializedName("error") val error: Int? = null,
    @SerializedName("action_type") val actionType: Int? = null,
    @SerializedName("challenge_type") val challengeType: Int? = null,
    @SerializedName("tracking_id") val trackingId: String? = null,
    @SerializedName("is_customized") val isCustomized: Boolean? = null,
    @SerializedName("is_logged_in") val isLoggedIn: Boolean? = null,
    @SerializedName("captcha_extra_info") val captchaExtraInfo: CaptchaInfo? = null,
    @SerializedName("captcha") val captcha: CaptchaInfo? = null
) {
    /**
     * Also the captcha type of VerifyTrafficResponse2.
     */
    class CaptchaInfo(
        @SerializedName("tracking_id") val trackingId: String? = null,
        @SerializedName("business") val business: String? = null
    )
}
