package com.dalveren.foody.network.captcha

import com.google.gson.annotations.SerializedName

/** What the captcha page reports: status 3 means verified, with the certificate to send back. */
data class CaptchaResultData(
    @SerializedName("status") val status: Int? = null,
    @SerializedName("af_certificate") val afCertificate: String? = null,
    @SerializedName("back_to_home_page") val backToHomePage: String? = null
)
