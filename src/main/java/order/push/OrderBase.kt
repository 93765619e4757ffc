/*
 * Common order fields that Gson reads from a push body; the JSON key "type" fills actionType, and
 * absent keys keep the defaults.
 */
package order.push

import app.push.body.PushBody
import com.google.gson.annotations.SerializedName

open class OrderBase(
    // 订单编号
    @SerializedName("order_code")
    private val orderCode: String = "",
    // 订单类型
    @SerializedName("order_type")
    private val orderType: Int = -1,
    // push类型
    @SerializedName("type")
    private val actionType: String = "",
) : PushBody()
