package com.dalveren.shopeetracker.config.model

/**
 * The tracker's remote config: fetch periods (seconds), the batch size and period of all event
 * types, and the strategy of each type (null keeps the current one).
 */
data class Config(
    val fetchRemotePeriod: Int? = null,
    val fetchBlackListPeriod: Int? = null,
    val globalBatchSize: Int = 50,
    val globalPeriod: Int = 30,
    val apmStrategy: HttpSendStrategy? = null,
    val apmsStrategy: HttpSendStrategy? = null,
    val datapointStrategy: HttpSendStrategy? = null,
    val realtimeStrategy: HttpSendStrategy? = null,
    val ubtV4Strategy: HttpSendStrategy? = null,
    val adsStrategy: HttpSendStrategy? = null
)
