package com.dalveren.foody.driver.order

/** Rank of an order dialog: one may not show while a higher one is on screen. */
enum class ConfirmDialogPriority {
    LOW,
    HIGH
}
