/*
 * Retrofit declarations of the delivery endpoints. Each returns an unstarted Call that the caller
 * executes or enqueues.
 */
package delivery

import app.tracking.DriverLocationRequest
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.driver.order.business.model.GetUnresponsivePickupsRsp
import delivery2.DeliveryListParser
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The delivery calls of the driver API. */
interface DeliveryApi {

    /**
     * Sends a location for the driver delivery with this id. The completed-location call below
     * takes the same body at its own path.
     */
    @POST("api/driver/driver-deliveries/{id}/location")
    fun pushLocation(@Path("id") id: String, @Body request: DriverLocationRequest): Call<BaseResponse<Any>>

    @POST("api/driver/driver-deliveries/{id}/completed-location")
    fun pushCompletedLocation(@Path("id") id: String, @Body request: DriverLocationRequest): Call<BaseResponse<Any>>

    /**
     * Unlike the other calls, this list is not wrapped in BaseResponse. DeliveryListResp reads its
     * code and data fields directly.
     */
    @GET("api/driver/v2/driver-deliveries")
    fun getDeliveryList(@Query("filter_type") filterType: Int): Call<DeliveryListParser.DeliveryListResp>

    @GET("api/driver/driver-deliveries/unresponsive-pickups")
    fun getUnresponsivePickups(): Call<BaseResponse<GetUnresponsivePickupsRsp>>
}
