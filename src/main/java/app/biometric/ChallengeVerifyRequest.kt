/*
 * Packs a signed challenge answer into a JSON request body with Gson, writing each private field
 * under its SerializedName key, so userId stays camel-cased while challenge_id uses underscores.
 */
package app.biometric

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class ChallengeVerifyRequest(
  @SerializedName("userId") private val userId: Long,
  @SerializedName("scenario") private val scenario: Int,
  @SerializedName("challenge_id") private val challengeId: String,
  @SerializedName("verify_method") private val verifyMethod: String,
  @SerializedName("signed_message") private val signedMessage: String,
  @SerializedName("is_biometrics_changed") private val biometricsChanged: Boolean
) {
  fun toJson(): String = GsonBuilder().create().toJson(this, ChallengeVerifyRequest::class.java)
}
