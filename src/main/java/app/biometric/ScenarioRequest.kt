/*
 * Builds a JSON body from a user id and a scenario, which defaults to 1 when the caller omits it.
 */
package app.biometric

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class ScenarioRequest(
  @SerializedName("userId") private val userId: Long,
  @SerializedName("scenario") private val scenario: Int = 1
) {
  fun toJson(): String = GsonBuilder().create().toJson(this, ScenarioRequest::class.java)
}
