/*
 * Holds the code and message that Gson reads from the disable_biometrics answer's JSON body.
 */
package app.biometric

import com.google.gson.annotations.SerializedName

/** The answer of disable_biometrics. */
class DisableBiometricResult {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = null
}
