package security

import app.config2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext
import service.ServiceLocator

/** The server's anti-fraud checks the check-in asks for. */
object SecurityService {
    /** Whether the driver must pass a selfie (SLC) check for [triggerType] (1: check-in); false when it cannot be asked. */
    suspend fun checkSelfie(triggerType: Int): Boolean = withContext(AppDispatchers.io()) {
        val service = ServiceLocator.get(INetworkService::class.java) ?: return@withContext false
        val body = service.doGet(GlobalConfig.getFoodyBaseUrl() + "api/driver/slc/need-selfie?trigger_type=$triggerType")
            ?.use { if (it.isSuccessful) it.body()?.string() else null } ?: return@withContext false
        val response: BaseResponse<JsonObject>? = runCatching {
            Gson().fromJson<BaseResponse<JsonObject>>(body, object : TypeToken<BaseResponse<JsonObject>>() {}.type)
        }.getOrNull()
        response?.isSuccess == true && response.data?.get("need_selfie")?.asBoolean == true
    }
}
