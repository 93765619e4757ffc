package app.driver.dto

import com.dalveren.foody.driver.user.EnumWhitelistType
import com.google.gson.annotations.SerializedName

/** The driver's metadata (api/driver/metadata): restriction and the features opened for the driver. */
data class ServiceInfo2(
    @SerializedName("driver_restriction_config")
    val driverRestriction: DriverRestrictionConfig? = null,
) {
    fun isOpened(type: EnumWhitelistType): Boolean =
        driverRestriction?.openedFeatureToggles?.contains(type.value) == true
}
