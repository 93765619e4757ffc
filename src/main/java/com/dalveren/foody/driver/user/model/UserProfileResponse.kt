/*
 * Groups a user profile with its area, city id and online flag. The profile can be replaced, and
 * the other three are null when absent.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserProfileResponse(
    @SerializedName("profile")
    var profile: UserProfile = UserProfile(),

    @SerializedName("area")
    val area: Area? = null,

    @SerializedName("city_id")
    val cityId: Int? = null,

    @SerializedName("is_online")
    val isOnline: Boolean? = null

)
