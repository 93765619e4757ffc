package location.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * orderId, origin and destination are all optional and default to null.
 */
data class Order(
    @c_2("order_id")
    val orderId: String? = null,
    @c_2("origin")
    val origin: Coordinate? = null,
    @c_2("destination")
    val destination: Coordinate? = null,
)
