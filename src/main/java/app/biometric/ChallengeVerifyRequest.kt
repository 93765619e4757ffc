package app.biometric

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is non-null, so each key always appears in the JSON. A new Gson is built on every
 * toJson call.
 */
class ChallengeVerifyRequest(
  @c_2("userId") private val userId: Long,
  @c_2("scenario") private val scenario: Int,
  @c_2("challenge_id") private val challengeId: String,
  @c_2("verify_method") private val verifyMethod: String,
  @c_2("signed_message") private val signedMessage: String,
  @c_2("is_biometrics_changed") private val biometricsChanged: Boolean
) {
  fun toJson(): String = GsonBuilder().create().toJson(this, ChallengeVerifyRequest::class.java)
}
