package com.dalveren.luban.common.reporter

/** How the delivery of an APM report ended. */
enum class DeliveryStatus {
    SUCCESS,
    FAILED,
}
