/*
 * Writes diagnostic snapshots into a directory the caller gives. The memory file holds basic,
 * memory, device, CPU and template info, with FD and other data added on request, and the threads
 * file holds the collected thread info as JSON. Each entry point returns early when isSample is
 * false, and any Throwable is passed to ErrorReporter instead of propagating. The file names and
 * the 5-second interval are exposed through getters.
 */
package app.portal

import android.os.SystemClock
import app.basicinfo.BasicInfo
import report.ErrorReporter
import app.cpu.CpuInfo
import app.device.DeviceInfo
import app.dump.DumpUtils
import app.files.bufferedWrite
import app.files.ensureCreated
import json.JsonConverter as LcpJsonSerializer
import app.template.TemplateInfo
import app.threads.ThreadInfoCollector
import com.dalveren.luban.base.logger.LLog
import java.io.File

object PortalExtraInfo {

    private const val memoryFileName = "log_fd_memory.txt"
    private const val threadsFileName = "threads.txt"
    private const val intervalMillis = 5 * 1000L

    fun getIntervalMillis(): Long {
        return intervalMillis
    }

    fun getMemoryFileName(): String {
        return memoryFileName
    }

    fun getThreadsFileName(): String {
        return threadsFileName
    }

    /**
     * occurTime is SystemClock uptime, defaulting to the moment of the call, and is passed to
     * CpuInfo as its reference time.
     */
    fun dumpExtraInfo(
        dirPath: String,
        collectOtherData: Boolean = false,
        occurTime: Long = SystemClock.uptimeMillis(),
        isSample: Boolean = true,
        ) {
        try {
            if (!isSample) {
                LLog.d("PortalExtraInfo", "drop attributeSampled")
                return
            }
            LLog.d("PortalExtraInfo", "dumpExtraInfo to dir $dirPath")
            val uptimeCreateTime = occurTime
            val memoryFile = File("$dirPath/$memoryFileName")
            memoryFile.ensureCreated()
            memoryFile.bufferedWrite {
                BasicInfo.append(it)
                DumpUtils.appendMemoryInfo(it)
                it.append(DeviceInfo.getSummary())
                it.append("\nCPU info: ").append("\n")
                    .append(CpuInfo.getCpuInfo(uptimeCreateTime)).append("\n")
                TemplateInfo.append(it, "ApmTemplateInfo")
                // FD and other data are appended only when collectOtherData is true, after the
                // template info.
                if (collectOtherData) {
                    DumpUtils.appendFdInfo(it)
                    DumpUtils.appendOtherData(it)
                }
                it.flush()
            }
        } catch (t: Throwable) {
            ErrorReporter.report(t)
        }
    }

    fun dumpThreadsInfo(dirPath: String, e: Throwable?, isSample: Boolean) {
        try {
            if (!isSample) {
                LLog.d("PortalExtraInfo", "drop attributeSampled")
                return
            }
            LLog.d("PortalExtraInfo", "dumpThreadsInfo to dir $dirPath")
            val threadsInfoList = ThreadInfoCollector.collect(e, true)
            val threadsInfoContent =
                LcpJsonSerializer.toJson(threadsInfoList)
            val threadsFile = File("$dirPath/$threadsFileName")
            threadsFile.ensureCreated()
            threadsFile.bufferedWrite {
                // The serialized content is wrapped in an object with one field, so content X is
                // written as {"threads":X}.
                it.append("{\"threads\":")
                it.append(threadsInfoContent)
                it.append("}")
                it.flush()
            }
        } catch (t: Throwable) {
            ErrorReporter.report(t)
        }
    }

    /**
     * Returns the result of DumpUtils.copyFile when sampled; otherwise returns false without
     * touching either file.
     */
    fun copySampled(srcFile: File, dstFile: File, isSample: Boolean): Boolean {
        return if (isSample) {
            DumpUtils.copyFile(srcFile, dstFile)
        } else {
            LLog.d("PortalExtraInfo", "drop attributeSampled")
            false
        }
    }
}
