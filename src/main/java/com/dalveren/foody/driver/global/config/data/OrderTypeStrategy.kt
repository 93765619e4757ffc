/*
 * Wraps the per-order-type interval entries read from the JSON key interval_list.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The default has ten entries, for type codes 0 to 8 and 200. A JSON interval_list replaces this
 * whole list; it is not merged entry by entry.
 */
@Keep
data class OrderTypeStrategy(
    @SerializedName("interval_list")
    val intervalList: List<OrderTypeIntervalItem> = listOf(
        OrderTypeIntervalItem(0, 3),
        OrderTypeIntervalItem(1, 60),
        OrderTypeIntervalItem(2, 60),
        OrderTypeIntervalItem(3, 10),
        OrderTypeIntervalItem(4, 10),
        OrderTypeIntervalItem(5, 10),
        OrderTypeIntervalItem(6, 10),
        OrderTypeIntervalItem(7, 10),
        OrderTypeIntervalItem(8, 60),
        OrderTypeIntervalItem(200, 60),
    ),
)
