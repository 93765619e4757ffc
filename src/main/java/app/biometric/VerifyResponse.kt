package app.biometric

import com.google.gson.annotations.SerializedName

/** The answer of verify_biometrics: on success the nonce the sign-in continues with. */
class VerifyResponse(@SerializedName("data") val data: Data?) {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = null

    class Data(@SerializedName("token") val token: String?)
}
