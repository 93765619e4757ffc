package delivery2

import okhttp3.HttpUrl

/** Reads the driver's ongoing orders out of the responses of one delivery list API. */
interface OngoingOrderParser {
    fun matches(url: HttpUrl): Boolean

    fun parseDeliveries(json: String): List<DeliveryListParser.UnionDeliveryItem>
}
