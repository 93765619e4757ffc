package app.biometric

import com.google.gson.annotations.SerializedName

/** The answer of init_verify_biometrics: the challenge a biometric sign-in must sign. */
class StatusResponse(@SerializedName("data") val data: Data?) {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = null

    class Data(@SerializedName("challenge_id") val challengeId: String?)
}
