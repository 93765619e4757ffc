package app.user.profile

import com.dalveren.foody.driver.user.model.ProfileResponse
import retrofit2.Call
import retrofit2.http.GET

/** The driver profile endpoint of the driver API. */
interface ProfileService {
    @GET("api/driver/profile")
    fun getProfile(): Call<ProfileResponse>
}
