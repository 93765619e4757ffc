package com.dalveren.foody.driver.test.order

import app.chat.ChatOrderHelper
import com.dalveren.foody.driver.test.DebugActionsActivity

/** Sends the React order pages the order events, and opens an order's detail page, for the order id typed in. */
class OrderTestActivity : DebugActionsActivity() {
    override val inputHint: String = "order id"

    private val orderId: String get() = input?.text?.toString()?.trim().orEmpty()

    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Open order detail" to {
            ChatOrderHelper.openOrderDetail(orderId, orderId, SOURCE_DEBUG, FOOD_SERVICE)
            show("asked for the detail page of $orderId")
        },
        "Order taken" to { show("order taken sent: ${ChatOrderHelper.onOrderTaken(orderId, null, FOOD_SERVICE)}") },
        "Order complete" to { show("order complete sent: ${ChatOrderHelper.notifyOrderComplete(orderId, null, FOOD_SERVICE)}") },
    )

    private companion object {
        const val SOURCE_DEBUG = 0
        const val FOOD_SERVICE = 1
    }
}
