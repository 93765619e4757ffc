package com.dalveren.luban.module.memory.data

/**
 * One window of memory samples, in KB: the memory used when the window began, the highest and the
 * sum of the samples, how often each page was on screen, what ended the window, and the trim level
 * of a low-memory report (-1 otherwise).
 */
data class MemoryInfo(
    var pageBaseMemory: Int = 0,
    var maxMemory: Int = 0,
    var sumMemory: Long = 0L,
    var sampleCount: Int = 0,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var trigger: Int = -1,
    var warningLevel: Int = -1,
    var pageIdCountMap: MutableMap<String?, Int> = mutableMapOf()
) {
    fun reset() {
        pageBaseMemory = 0
        maxMemory = 0
        sumMemory = 0L
        sampleCount = 0
        startTime = 0L
        endTime = 0L
        trigger = -1
        warningLevel = -1
        pageIdCountMap = mutableMapOf()
    }
}
