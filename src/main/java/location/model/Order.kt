/*
 * Links an order id to its origin and destination coordinates, each optional and null by default.
 */
package location.model

import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("origin")
    val origin: Coordinate? = null,
    @SerializedName("destination")
    val destination: Coordinate? = null,
)
