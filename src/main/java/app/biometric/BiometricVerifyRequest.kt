package app.biometric

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName as c_2

/**
 * Gson reads the private fields by reflection, so a renamed property keeps its annotated key. A
 * null tocNonce is left out of the output.
 */
class BiometricVerifyRequest(
  @c_2("biometrics_type") private val biometricsType: Int,
  @c_2("entry_point") private val entryPoint: Int,
  @c_2("toc_nonce") private val tocNonce: String?,
  @c_2("verify_method") private val verifyMethod: String,
  @c_2("security_device_fingerprint") private val fingerprint: String,
  @c_2("rs256_data") private val rs256Data: PublicKeyPayload
) {
  fun toJson(): String = GsonBuilder().create().toJson(this, BiometricVerifyRequest::class.java)
}
