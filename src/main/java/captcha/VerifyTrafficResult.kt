/*
 * Turns an HTTP 418 response into a traffic-verification result that wraps one of two response
 * shapes and exposes their shared fields. parse picks VerifyTrafficResponse2 when the JSON key "3"
 * equals 90309999, or VerifyTrafficResponse when "error" equals it, and returns null for anything
 * else. Each property reads the second shape first, then the first, then a fixed default.
 */
package captcha

import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.network.captcha.VerifyTrafficResponse
import com.dalveren.foody.network.captcha.VerifyTrafficResponse2
import json.JsonConverter
import json.JsonHelper
import json.JsonUtils
import okhttp3.Request
import okhttp3.Response

/**
 * parse sets only one of the two responses; goBackStep comes from the request's Go-Back-Step
 * header.
 */
class VerifyTrafficResult(val goBackStep: Int, private val trafficResponse: VerifyTrafficResponse?, private val trafficResponse2: VerifyTrafficResponse2?) {
  val actionType: Int
    get() = trafficResponse2?.actionType ?: trafficResponse?.actionType ?: -1

  val challengeType: Int
    get() = trafficResponse2?.challengeType ?: trafficResponse?.challengeType ?: -1

  val trackingId: String?
    get() = trafficResponse2?.trackingId ?: trafficResponse?.trackingId

  val isCustomized: Boolean
    get() = trafficResponse2?.isCustomized ?: trafficResponse?.isCustomized ?: false

  /**
   * The two shapes keep the captcha tracking id in different places: captcha in the second,
   * captchaExtraInfo in the first.
   */
  val captchaTrackingId: String?
    get() = trafficResponse2?.captcha?.trackingId
      ?: trafficResponse?.captchaExtraInfo?.trackingId

  val business: String?
    get() = trafficResponse2?.captcha?.business
      ?: trafficResponse?.captcha?.business

  /**
   * Defaults to true when neither response has a value, unlike the other flags, which fall back to
   * false or -1.
   */
  val isLoggedIn: Boolean
    get() = trafficResponse2?.isLoggedIn ?: trafficResponse?.isLoggedIn ?: true

  companion object Parser {
    @JvmStatic
    @Synchronized
    fun parse(request: Request, response: Response): VerifyTrafficResult? {
      // Only 418 responses carry a traffic verification payload
      if (response.code() == 418) {
        // A missing provider or a null body falls through to the final return null.
        val bodyStr = CaptchaManager.provider?.readBody(response)
        if (bodyStr != null) {
          val stepStr = request.header("Go-Back-Step")
          // For example, header "2" gives 2, while "abc" or a missing header gives -1.
          val goBackStep = stepStr?.toIntOrNull() ?: -1
          // A body that cannot be converted to a JSON object yields null.
          val jsonObj = JsonConverter.toJsonObject(bodyStr) ?: return null
          val code3 = JsonHelper.getInt(jsonObj, "3")
          val trafficResponse: VerifyTrafficResponse?
          val trafficResponse2: VerifyTrafficResponse2?
          if (code3 != null && 90309999 == code3) {
            trafficResponse2 = JsonUtils.fromJson(Gsons.gson, jsonObj, VerifyTrafficResponse2::class.java)
            trafficResponse = null
          } else {
            val error = JsonHelper.getInt(jsonObj, "error")
            if (error != null && 90309999 == error) {
              trafficResponse = JsonUtils.fromJson(Gsons.gson, jsonObj, VerifyTrafficResponse::class.java)
              trafficResponse2 = null
            } else {
              return null
            }
          }
          return VerifyTrafficResult(goBackStep, trafficResponse, trafficResponse2)
        }
      }
      return null
    }
  }
}
