package app.chat

import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.business.network.bff.models.ShopeeUserInfo

fun ConvInfo.getBuyerId(): Long? {
    return when (bizId) {
        1 -> convInfoContent?.foodConvInfo?.buyerId
        4 -> convInfoContent?.spxConvInfo?.buyerId
        6 -> convInfoContent?.buyerDriverConvInfo?.buyerId
        else -> null
    }
}

fun ConvInfo.getBuyerInfo(): ShopeeUserInfo? {
    return when (bizId) {
        1 -> convInfoContent?.foodConvInfo?.buyerInfo
        4 -> convInfoContent?.spxConvInfo?.buyerInfo
        6 -> convInfoContent?.buyerDriverConvInfo?.buyerInfo
        else -> null
    }
}

/** The order the conversation is about: the food order's, else the parcel's. */
fun ConvInfo.getOrderId(): String? = convInfoContent?.foodConvInfo?.orderId ?: convInfoContent?.spxConvInfo?.orderId

/** The buyer lookups of a conversation's info, as members of one object. */
object ConvInfoUtils {
    fun getBuyerId(convInfo: ConvInfo): Long? = convInfo.getBuyerId()

    fun getBuyerInfo(convInfo: ConvInfo): ShopeeUserInfo? = convInfo.getBuyerInfo()
}
