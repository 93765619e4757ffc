/*
 * Declares the Retrofit suspend calls of the driver action endpoints. Each returns the raw
 * Response, so ActionRepository can check both the HTTP status and the body's error code itself.
 * The two fetch calls yield ActionContent lists and the write calls an untyped payload.
 */
package actiondata

import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The driver API's notification center and notice receipts. */
interface ActionApi {
    @POST("api/driver/action/contents")
    suspend fun fetchContents(@Body request: JsonObject): Response<FoodDriverBaseResponse<List<ActionContent>>>

    /**
     * Paging uses offset and limit query parameters; for example, offset 20 with limit 10 asks for
     * the third page of ten.
     */
    @GET("api/driver/action/list")
    suspend fun fetchPage(@Query("offset") offset: Int, @Query("limit") limit: Int): Response<FoodDriverBaseResponse<List<ActionContent>>>

    @POST("api/driver/action/read")
    suspend fun markRead(@Body request: JsonObject): Response<FoodDriverBaseResponse<Any>>

    @POST("api/driver/notification/ack")
    suspend fun ack(@Body request: JsonObject): Response<FoodDriverBaseResponse<Any>>
}
