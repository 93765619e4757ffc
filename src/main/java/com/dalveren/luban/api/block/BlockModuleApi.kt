package com.dalveren.luban.api.block

/** Blocks of the main thread: what was held up, the stack it was stuck in, and when (uptime ms). */
interface BlockModuleApi {
    fun reportBlock(type: BlockType, stackTrace: Array<StackTraceElement>, startTime: Long, endTime: Long)
}
