package com.dalveren.foody.driver.react.module

/** The order events JS notifies native code of (RNNotifier.notifyEvent). */
enum class EventType(val value: Int) {
    DRIVER_ACCEPT_ORDER(1),
    DRIVER_FINISH_ORDER(2),
    DRIVER_CANCEL_ORDER(3),
}
