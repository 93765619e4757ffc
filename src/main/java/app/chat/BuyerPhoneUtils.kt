/*
 * Chooses which buyer phone numbers to show. From the numbers under keys 2 and 3 of a map, it
 * returns none, one or two of them and keeps only one when they match. From an express order, it
 * picks a single number by the order's status.
 */
package app.chat

import express.ExpressOrderInfo
import logging.Logger2

object BuyerPhoneUtils {
    /**
     * 获取买家手机号码列表
     */
    fun getBuyerPhoneList(phoneNumbers: Map<Int, String>): List<String> {
        val buyerPhone = phoneNumbers[2]
        val deliveryBuyerPhone = phoneNumbers[3];
        Logger2.i("ChatUtilsDiff") { "getBuyerPhone $buyerPhone $deliveryBuyerPhone" }
        // If either number is null or empty, the other one is returned alone, or an empty list if
        // both are; e.g. {2: "", 3: "123"} gives ["123"].
        if (buyerPhone.isNullOrEmpty() || deliveryBuyerPhone.isNullOrEmpty()) {
            val phone = if (buyerPhone.isNullOrEmpty()) deliveryBuyerPhone else buyerPhone
            return if (phone.isNullOrEmpty()) emptyList() else listOf(phone)
        }

        // 如果返回的电话相同，则只有一个
        return if (PhoneNumbers.instance.isSamePhoneNumber(buyerPhone, deliveryBuyerPhone)) {
            Logger2.i("ChatUtilsDiff") { "getBuyerPhone phone is same $deliveryBuyerPhone" }
            listOf(deliveryBuyerPhone)
        } else {
            Logger2.i("ChatUtilsDiff") { "getBuyerPhone phone is not same" }
            listOf(buyerPhone, deliveryBuyerPhone)
        }
    }

    /**
     * 获取买家手机号码
     */
    fun getBuyerPhone(expressOrderInfo : ExpressOrderInfo) : String {
        // Status 2 or 4 selects deliveryBuyerPhone; any other status selects buyerPhone.
        return if (expressOrderInfo.status != 2 && expressOrderInfo.status != 4) {
           expressOrderInfo.buyerPhone
        } else {
            expressOrderInfo.deliveryBuyerPhone
        }
    }
}
