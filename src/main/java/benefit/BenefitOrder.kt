package benefit

import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderStatus
import com.google.gson.annotations.SerializedName

/** A benefit purchase of the driver's: what was bought and where it stands. */
data class BenefitOrder(
    @SerializedName("category") val category: EnumOrderCategory? = null,
    @SerializedName("status") val status: EnumOrderStatus? = null,
)
