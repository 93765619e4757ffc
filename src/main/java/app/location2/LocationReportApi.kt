package app.location2

import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequestV2
import com.dalveren.foody.driver.location.business.model.LocationRequestV2
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The driver API's location reports: the current fixes, and fixes kept from failed reports. */
interface LocationReportApi {
    @POST("api/v2/driver/location/report")
    suspend fun reportLocation(@Body request: LocationRequestV2): Response<FoodDriverBaseResponse<Any>>

    @POST("api/v2/driver/location/history")
    suspend fun reportHistoryLocation(@Body request: HistoryLocationRequestV2): Response<FoodDriverBaseResponse<Any>>
}
