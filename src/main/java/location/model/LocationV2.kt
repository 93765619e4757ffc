package location.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * No field has a default, so every value, even null, must be passed explicitly.
 */
data class LocationV2(
    @c_2("longitude")
    val longitude: Double?,
    @c_2("latitude")
    val latitude: Double?,
    @c_2("speed")
    val speed: Float?,
    @c_2("heading")
    val heading: Float?,
    @c_2("accuracy")
    val accuracy: Float?,
    @c_2("provider")
    val provider: Int?,
    @c_2("ongoing_orders")
    val ongoingOrders: Int?,
    @c_2("work_status")
    val workStatus: Int?,
    @c_2("order_ids")
    val orderIds: List<Order>?,
    @c_2("client_time")
    val clientTime: String?,
    @c_2("altitude")
    val altitude: Double?,
    @c_2("is_mockup")
    val isMockup: Boolean?,
    @c_2("extra_info")
    val extraInfo: LocationExtra?,
)
