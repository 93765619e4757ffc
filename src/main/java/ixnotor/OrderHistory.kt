package ixnotor

/** The driver's past orders. */
object OrderHistory {
    /** One past order: its ids, service type, time (epoch milliseconds as text), and where and what it was. */
    data class Entry(
        val deliveryOrderId: String,
        val orderCode: String,
        val serviceType: Int,
        val time: String,
        val groupName: String,
        val shopName: String,
        val foodName: String,
    )
}
