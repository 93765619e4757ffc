/*
 * Gathers a biometric verification request and turns it into JSON with Gson, nesting the
 * public-key payload as the rs256_data object.
 */
package app.biometric

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class BiometricVerifyRequest(
  @SerializedName("biometrics_type") private val biometricsType: Int,
  @SerializedName("entry_point") private val entryPoint: Int,
  @SerializedName("toc_nonce") private val tocNonce: String?,
  @SerializedName("verify_method") private val verifyMethod: String,
  @SerializedName("security_device_fingerprint") private val fingerprint: String,
  @SerializedName("rs256_data") private val rs256Data: PublicKeyPayload
) {
  /**
   * A default Gson omits null fields, so a null tocNonce leaves toc_nonce out of the output.
   */
  fun toJson(): String = GsonBuilder().create().toJson(this, BiometricVerifyRequest::class.java)
}
