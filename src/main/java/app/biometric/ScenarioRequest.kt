package app.biometric

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName as c_2

/**
 * Callers that pass only userId get scenario 1.
 */
class ScenarioRequest(
  @c_2("userId") private val userId: Long,
  @c_2("scenario") private val scenario: Int = 1
) {
  fun toJson(): String = GsonBuilder().create().toJson(this, ScenarioRequest::class.java)
}
