package takeorder

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to taking an order: the driver delivery order made for it and, when the
 * driver must pass a face check to keep it, that check's task and its expiry (epoch milliseconds).
 */
class TakeOrderResult(
    @SerializedName("driver_delivery_order_id") val driverDeliveryOrderId: String = "",
    @SerializedName("accept_face_verification_task_id") val slcTaskId: String? = null,
    @SerializedName("accept_face_verification_task_expire_time") val expireTime: String? = null,
)
