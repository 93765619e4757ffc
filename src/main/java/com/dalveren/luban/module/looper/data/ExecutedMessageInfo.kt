package com.dalveren.luban.module.looper.data

import com.dalveren.luban.module.looper.business.monitor.MessageMonitor.MessageType

/**
 * One entry of the looper monitor's message record: a message (or [count] merged ones, or an idle
 * gap) with its uptime span and thread CPU time in ms, its kind, its handler, callback and what,
 * the main thread's stack when it ran long, and a note ("Running", "touch").
 */
internal data class ExecutedMessageInfo(
    var id: Long = -1L,
    var type: MessageType = MessageType.NONE,
    var startTime: Long = -1L,
    var endTime: Long = -1L,
    var wallTime: Long = 0L,
    var cpuTime: Long = 0L,
    var count: Int = 1,
    var handlerName: String = "",
    var callbackName: String = "",
    var what: Int = 0,
    var stackTrace: String = "",
    var extra: String = "",
) {
    /** Back to a fresh entry, for the next message. */
    fun reset() {
        id = -1L
        type = MessageType.NONE
        startTime = -1L
        endTime = -1L
        wallTime = 0L
        cpuTime = 0L
        count = 1
        handlerName = ""
        callbackName = ""
        what = 0
        stackTrace = ""
        extra = ""
    }
}
