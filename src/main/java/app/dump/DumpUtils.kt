package app.dump

import android.os.Debug
import java.io.File

/** Memory, file-descriptor and thread sections of a crash dump, read from the runtime. */
object DumpUtils {

    fun appendMemoryInfo(out: Appendable) {
        val runtime = Runtime.getRuntime()
        out.append("\nMemory info:\n")
        out.append("java heap: used ${(runtime.totalMemory() - runtime.freeMemory()) / 1024} KB, max ${runtime.maxMemory() / 1024} KB\n")
        out.append("native heap: allocated ${Debug.getNativeHeapAllocatedSize() / 1024} KB\n")
    }

    /** The file-descriptor section: the runtime offers no table of the process's open files, so it says so. */
    fun appendFdInfo(out: Appendable) {
        out.append("\nFD info: not collected\n")
    }

    fun appendOtherData(out: Appendable) {
        out.append("\nThreads: ").append(Thread.getAllStackTraces().size.toString()).append("\n")
    }

    /** Copies [src] over [dst]; false when it cannot be read or written. */
    fun copyFile(src: File, dst: File): Boolean = try {
        dst.parentFile?.mkdirs()
        src.copyTo(dst, overwrite = true)
        true
    } catch (e: Exception) {
        false
    }
}
