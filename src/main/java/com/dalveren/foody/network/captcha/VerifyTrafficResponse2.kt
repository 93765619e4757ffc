package com.dalveren.foody.network.captcha

import com.google.gson.annotations.SerializedName

/** A 418 answer asking to verify the traffic (the newer format, code under "3"). */
class VerifyTrafficResponse2(
    @SerializedName("action_type") val actionType: Int? = null,
    @SerializedName("challenge_type") val challengeType: Int? = null,
    @SerializedName("tracking_id") val trackingId: String? = null,
    @SerializedName("is_customized") val isCustomized: Boolean? = null,
    @SerializedName("is_logged_in") val isLoggedIn: Boolean? = null,
    @SerializedName("captcha") val captcha: VerifyTrafficResponse.CaptchaInfo? = null
)
