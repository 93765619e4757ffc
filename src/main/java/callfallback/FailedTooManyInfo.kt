package callfallback

import com.google.gson.annotations.SerializedName

/**
 * The phone numbers a failed in-app call falls back to: the order's receiver and its customer.
 * Either may be missing.
 */
class FailedTooManyInfo(
    @SerializedName("receiver_phone") private val receiver: String? = null,
    @SerializedName("customer_phone") private val customer: String? = null,
) {
    fun receiverPhone(): String = receiver.orEmpty()

    fun customerPhone(): String = customer.orEmpty()

    /** No number to dial. */
    fun isEmpty(): Boolean = receiverPhone().isBlank() && customerPhone().isBlank()

    fun hasBothNumbers(): Boolean = receiverPhone().isNotBlank() && customerPhone().isNotBlank()

    /** Neither number was given at all. */
    fun isFallbackNumbersNull(): Boolean = receiver == null && customer == null

    override fun toString(): String = "FailedTooManyInfo(receiver=$receiver, customer=$customer)"
}
