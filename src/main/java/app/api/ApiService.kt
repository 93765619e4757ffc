package app.api

import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import retrofit2.Response
import retrofit2.http.POST

/** The delivery calls the unresponsive-pickup popup makes on the server's base URL. */
interface ApiService {

    /** The driver goes on with the pickups the server asked about. */
    @POST("api/driver/driver-deliveries/unresponsive-pickups/continue")
    suspend fun continuePickup(): Response<BaseResponse<Empty>>
}
