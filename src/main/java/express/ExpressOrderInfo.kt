package express

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A parcel order as the chat shows it; the buyer's phone depends on its [status].
 */
@Keep
data class ExpressOrderInfo(
    @SerializedName("order_code")
    val orderCode: String = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("buyer_phone")
    val buyerPhone: String = "",
    @SerializedName("delivery_buyer_phone")
    val deliveryBuyerPhone: String = "",
)
