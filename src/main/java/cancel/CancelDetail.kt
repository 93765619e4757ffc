/*
 * Maps a cancellation sent by the server, with nested Reason, Complete and Item records. Every
 * constructor parameter has a default, so missing JSON keys leave null, or -1 for reasonNum.
 */
package cancel

import com.dalveren.foody.driver.order.assiged.model.DriverIncentive
import com.dalveren.foody.driver.order.data.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName

/** An order cancellation as the server sends it: the cancelled order, why, and what it earned. */
data class CancelDetail(
    @SerializedName("driver_delivery_order")
    val deliveryOrder: DriverDeliveryOrder? = null,
    @SerializedName("reason")
    val reason: Reason? = null,
    @SerializedName("complete")
    val complete: Complete? = null,
    @SerializedName("points")
    val incentives: List<DriverIncentive>? = null,
    @SerializedName("items")
    val items: List<Item>? = null,
    @SerializedName("group_items")
    val groupItems: List<Item>? = null,
) {
    /**
     * Why the order was cancelled; check reasonNum for -1 before using it as a number.
     */
    data class Reason(
        @SerializedName("group_type")
        val groupType: String? = null,
        @SerializedName("reason_num")
        val reasonNum: Int = -1,
        @SerializedName("reason_code")
        val reasonCode: String? = null,
        @SerializedName("reason_des")
        val reasonDes: String? = null,
        @SerializedName("reason_text")
        val reasonText: String? = null,
        @SerializedName("ds_type")
        val dsType: Int? = null,
        @SerializedName("error_code")
        val errorCode: Int? = null,
    )

    /**
     * The completion label in full and short form; index is kept as a string.
     */
    data class Complete(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("short_name")
        val shortName: String? = null,
        @SerializedName("index")
        val index: String? = null,
    )

    /**
     * One amount, kept as a string; both items and groupItems list this type.
     */
    data class Item(
        @SerializedName("amount")
        val amount: String? = null,
    )
}
