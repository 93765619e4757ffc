package app.delivery

import com.dalveren.foody.driver.react.module.ChatSession

/** Keeps the order pages in step with order pushes: a completed order makes them load again. */
object OrderStatusSync {

    fun onOrderCompleted() = ChatSession.refresh()
}
