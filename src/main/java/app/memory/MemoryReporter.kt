/*
 * Holds the report switch and sample rate in a companion object and forwards each memory snapshot
 * to ReportSender together with them.
 */
package app.memory

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.memory.data.MemoryInfo
import com.dalveren.luban.module.memory.data.MemoryPbInfo
import kotlin.jvm.JvmStatic
import qj0.ReportSender

private const val TAG = "MEMORY_Reporter"

class MemoryReporter {
    companion object {

        var enabled: Boolean = false
        var sampleRate: Int = 0

        @JvmStatic
        fun report(cache: MemoryInfo) {
            // A snapshot with zero pageBaseMemory is treated as invalid, so it is only logged and
            // never sent.
            if (cache.pageBaseMemory == 0) {
                LLog.debug(TAG, "invalid data, skip")
                return
            }
            ReportSender.send(MemoryPbInfo(cache), enabled, sampleRate)
        }
    }
}
