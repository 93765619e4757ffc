package order.push

import app.push.body.PushBody
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Defaults apply when a push omits a key; orderType -1 means none was sent.
 */
open class OrderBase(
    // 订单编号
    @JsonKey("order_code")
    private val orderCode: String = "",
    // 订单类型
    @JsonKey("order_type")
    private val orderType: Int = -1,
    // push类型
    @JsonKey("type")
    private val actionType: String = "",
) : PushBody()
