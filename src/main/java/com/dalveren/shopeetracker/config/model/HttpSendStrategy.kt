package com.dalveren.shopeetracker.config.model

/** A remote config's sending strategy for one event type (see EventTypeStrategy). */
data class HttpSendStrategy(
    val enable: Boolean = true,
    val threshold: Int = 20,
    val uploadInterval: Int = 30,
    val shouldUpload: Boolean = true,
    val maxDataSize: Long? = null,
    val singleMaxDataSize: Long? = null
)
