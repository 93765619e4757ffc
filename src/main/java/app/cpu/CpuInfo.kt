package app.cpu

import android.os.Process
import android.os.SystemClock
import java.io.File

/** The CPU lines of a crash dump: cores, the process's CPU time, and the system load when readable. */
object CpuInfo {
    fun getCpuInfo(occurUptime: Long): String {
        val load = runCatching { File("/proc/loadavg").readText().trim() }.getOrNull() ?: "unavailable"
        return "cores: ${Runtime.getRuntime().availableProcessors()}\n" +
            "process cpu time: ${Process.getElapsedCpuTime()} ms\n" +
            "load average: $load\n" +
            "since event: ${SystemClock.uptimeMillis() - occurUptime} ms"
    }
}
