/*
 * Carries one location report for Gson under snake_case JSON keys: position, speed, heading,
 * accuracy, altitude, provider, work status, ongoing order count, related orders, client time, a
 * mock flag and extra info.
 */
package location.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key absent from the JSON leaves that field null; orderIds holds
 * whole Order objects with coordinates, not bare ids.
 */
data class LocationV2(
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("speed")
    val speed: Float?,
    @SerializedName("heading")
    val heading: Float?,
    @SerializedName("accuracy")
    val accuracy: Float?,
    @SerializedName("provider")
    val provider: Int?,
    @SerializedName("ongoing_orders")
    val ongoingOrders: Int?,
    @SerializedName("work_status")
    val workStatus: Int?,
    @SerializedName("order_ids")
    val orderIds: List<Order>?,
    @SerializedName("client_time")
    val clientTime: String?,
    @SerializedName("altitude")
    val altitude: Double?,
    @SerializedName("is_mockup")
    val isMockup: Boolean?,
    @SerializedName("extra_info")
    val extraInfo: LocationExtra?,
)
