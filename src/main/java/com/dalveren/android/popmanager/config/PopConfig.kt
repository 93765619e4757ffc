package com.dalveren.android.popmanager.config

/**
 * Show rules of one pop name, from the remote config: its priority and, when [isFrequencyLimit] is
 * set, how often it may show: at most [countOfDay] times a day and [totalCount] times in all, at
 * least [interval] seconds apart, and only between [beginDate] and [endDate] (epoch seconds). A zero
 * limit is no limit.
 */
class PopConfig(
    val popName: String,
    val priority: PopPriority = PopPriority.LOW,
    val isFrequencyLimit: Boolean = false,
    val countOfDay: Int = 0,
    val interval: Long = 0,
    val totalCount: Int = 0,
    val beginDate: Long = 0,
    val endDate: Long = 0,
) {
    constructor(type: String, maxShowTimes: Long, expireTime: Long) :
        this(type, isFrequencyLimit = true, totalCount = maxShowTimes.toInt(), endDate = expireTime)

    constructor(popName: String, interval: Long, limitPerDay: Int) :
        this(popName, isFrequencyLimit = true, countOfDay = limitPerDay, interval = interval)
}
