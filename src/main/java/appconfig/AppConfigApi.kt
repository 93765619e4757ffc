package appconfig

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The app config endpoint of the driver API. */
interface AppConfigApi {
    @GET("api/driver/configs")
    fun getConfigs(@Query("platform") platform: Int, @Query("app_version") appVersion: String?): Call<AppConfigResponse>
}
