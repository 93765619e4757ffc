package app.biometric

import com.google.gson.annotations.SerializedName as c_2

/**
 * Serialized only as the rs256Data field of BiometricVerifyRequest, which has no toJson of its
 * own.
 */
class PublicKeyPayload(
  @c_2("public_key") private val publicKey: String,
  @c_2("signed_message") private val signedMessage: String
) {
}
