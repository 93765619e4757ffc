package app.cpu

import android.os.Process
import android.os.SystemClock

/** The CPU lines of a crash dump: cores, the process's CPU time, and the time since the event. */
object CpuInfo {
    fun getCpuInfo(occurUptime: Long): String {
        return "cores: ${Runtime.getRuntime().availableProcessors()}\n" +
            "process cpu time: ${Process.getElapsedCpuTime()} ms\n" +
            "since event: ${SystemClock.uptimeMillis() - occurUptime} ms"
    }
}
