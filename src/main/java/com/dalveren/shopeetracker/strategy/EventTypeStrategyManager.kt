package com.dalveren.shopeetracker.strategy

/**
 * The sending strategy of each event type: 3 performance, 4 data points, 5 APMS, 6 user
 * behaviour, 7 realtime user behaviour, 11 ads.
 */
object EventTypeStrategyManager {

    @get:JvmName("strategies")
    val dic: MutableMap<Int, EventTypeStrategy> = linkedMapOf(
        3 to EventTypeStrategy(3),
        4 to EventTypeStrategy(4),
        5 to EventTypeStrategy(5),
        6 to EventTypeStrategy(6),
        // realtime events go out one by one, as soon as they are logged
        7 to EventTypeStrategy(7, threshold = 1, sendCount = 1, defaultSendCount = 1),
        11 to EventTypeStrategy(11)
    )

    @JvmStatic
    fun getDic(): Map<Int, EventTypeStrategy> = dic
}
