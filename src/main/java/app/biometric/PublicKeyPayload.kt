/*
 * Holds a public key and its signed message, which Gson writes as a nested object.
 */
package app.biometric

import com.google.gson.annotations.SerializedName

class PublicKeyPayload(
  @SerializedName("public_key") private val publicKey: String,
  @SerializedName("signed_message") private val signedMessage: String
) {
}
