package app.tracking

import com.google.gson.annotations.SerializedName

/** Where the driver is, as sent with an order's location. */
class DriverLocation(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
)

/** The driver's location for one order, with the order's status. */
class DriverLocationRequest(
    @SerializedName("order_status") val orderStatus: Int,
    @SerializedName("driver_location") val driverLocation: DriverLocation,
)
