/*
 * Subclasses TypeToken so Gson keeps the full generic response type when parsing the biometric
 * status payload.
 */
package app.driver.status

import app.driver.dto.BiometricStatus
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.google.gson.reflect.TypeToken

internal class FoodDriverResponseType : TypeToken<FoodDriverBaseResponse<BiometricStatus>>()
