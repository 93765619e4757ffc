package com.dalveren.shopeetracker.strategy

/**
 * How events of one type are sent. Events wait in a queue until [threshold] of them are queued or
 * [interval] seconds have passed; each request carries at most [sendCount] events. The queue keeps
 * at most [maxDataSize] events (the oldest go first) and an event longer than [singleMaxDataSize]
 * characters is dropped. With [shouldUpload] off events are queued but not sent; with [enable] off
 * they are not taken at all.
 */
class EventTypeStrategy(
    val type: Int,
    var enable: Boolean = true,
    var threshold: Int = 20,
    var interval: Int = 30,
    var defaultInterval: Int = 30,
    var shouldUpload: Boolean = true,
    var maxDataSize: Int = 2000,
    var singleMaxDataSize: Int = 100 * 1024,
    var defaultSendCount: Int = 50,
    var sendCount: Int = 50
)
