package com.dalveren.foody.driver.im

/**
 * Business id of a chat from its product type: 1 food, 6 buyer-driver, 4 instant parcel.
 */
object DriverBusinessUtils {
    fun getBusinessId(): Int = 1

    fun productTypeToBizId(productType: Int): Int = when (productType) {
        Constants.ProductType.BUYER_DRIVER, 4, 5, 6 -> 6
        Constants.ProductType.SPX_INSTANT -> 4
        else -> 1
    }
}
