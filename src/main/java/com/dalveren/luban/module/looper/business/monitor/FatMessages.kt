package com.dalveren.luban.module.looper.business.monitor

import looper.LooperDumper

/** Adds a slow touch to the message monitor's record, as a fat message of [type]. */
internal fun TouchEventMonitor.addFatMessage(type: String, stackTrace: String?, startTime: Long, endTime: Long, cpuCost: Long) {
    LooperDumper.recordFatMessage(type, stackTrace, startTime, endTime, cpuCost)
}
