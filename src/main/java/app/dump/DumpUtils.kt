package app.dump

import android.os.Debug
import java.io.File

/** Memory, file-descriptor and thread sections of a crash dump, read from the runtime and /proc. */
object DumpUtils {
    private const val MAX_FDS_LISTED = 100

    fun appendMemoryInfo(out: Appendable) {
        val runtime = Runtime.getRuntime()
        out.append("\nMemory info:\n")
        out.append("java heap: used ${(runtime.totalMemory() - runtime.freeMemory()) / 1024} KB, max ${runtime.maxMemory() / 1024} KB\n")
        out.append("native heap: allocated ${Debug.getNativeHeapAllocatedSize() / 1024} KB\n")
        procStatus().filter { it.startsWith("Vm") }.forEach { out.append(it).append("\n") }
    }

    fun appendFdInfo(out: Appendable) {
        val fds = File("/proc/self/fd").listFiles().orEmpty()
        out.append("\nFD count: ").append(fds.size.toString()).append("\n")
        fds.take(MAX_FDS_LISTED).forEach { fd ->
            val target = runCatching { fd.canonicalPath }.getOrNull() ?: "?"
            out.append(fd.name).append(" -> ").append(target).append("\n")
        }
    }

    fun appendOtherData(out: Appendable) {
        out.append("\nThreads: ").append(Thread.getAllStackTraces().size.toString()).append("\n")
        procStatus().filter { it.startsWith("Threads") || it.startsWith("FDSize") }.forEach { out.append(it).append("\n") }
    }

    /** Copies [src] over [dst]; false when it cannot be read or written. */
    fun copyFile(src: File, dst: File): Boolean = try {
        dst.parentFile?.mkdirs()
        src.copyTo(dst, overwrite = true)
        true
    } catch (e: Exception) {
        false
    }

    private fun procStatus(): List<String> =
        runCatching { File("/proc/self/status").readLines() }.getOrDefault(emptyList())
}
