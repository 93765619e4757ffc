/*
 * Builds one JSON record per reported block, with its type name, start, end, duration and stack,
 * and hands it to ReportSender under task BLOCK. The remote config's sample rate for that task is
 * read on each call.
 */
package com.dalveren.luban.module.block.business

import com.dalveren.luban.LuBanMulSDK
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import json.JsonConverter
import qj0.ReportSender
import reportdata.ReportData

/** Reports blocks of the main thread, at the BLOCK task's sample rate. */
class BlockModule : BlockModuleApi {

    override fun reportBlock(type: BlockType, stackTrace: Array<StackTraceElement>, startTime: Long, endTime: Long) {
        // The duration is endTime - startTime, so a start of 1000 and an end of 1450 give 450.
        // Each stack frame becomes the text of its toString.
        val body = JsonConverter.toJson(
            mapOf(
                "type" to type.name,
                "start_time" to startTime,
                "end_time" to endTime,
                "duration" to endTime - startTime,
                "stack" to stackTrace.map { it.toString() },
            )
        )
        // This is 100 when there is no SDK config, no ccms, or ccms returns null. The value is
        // read again for every block, so a config change applies to the next report.
        val sampleRate = LuBanMulSDK.config?.ccms?.invoke()?.sampleRateOf(TASK) ?: 100
        ReportSender.send(object : ReportData {
            override fun isHTTPData(): Boolean = false

            override suspend fun mapToJsonData(): String = body

            override fun taskName(): String = TASK
        }, true, sampleRate)
    }

    private companion object {
        const val TASK = "BLOCK"
    }
}
