package com.dalveren.foody.driver.im

/**
 * Constants of the chat screens.
 */
object Constants {
    /** Product of an order, as the business-id mapping takes it. */
    object ProductType {
        const val UNKNOWN = 0
        const val FOOD = 1
        const val BUYER_DRIVER = 2
        const val SPX_INSTANT = 3
    }
}
