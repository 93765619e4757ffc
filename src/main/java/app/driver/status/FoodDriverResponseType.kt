package app.driver.status

import app.driver.dto.BiometricStatus
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.google.gson.reflect.TypeToken as a_2

/**
 * An instance's type is what the body parse receives to read the nested BiometricStatus.
 */
internal class FoodDriverResponseType : a_2<FoodDriverBaseResponse<BiometricStatus>>()
