package model

/** The order a chat is about, as the chat bar shows it: its type and its code. */
data class DeliveryOrderInfo(
    val orderType: Int,
    val orderCode: String,
)
