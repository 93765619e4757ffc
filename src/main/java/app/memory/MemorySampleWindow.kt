package app.memory

import android.os.Debug
import android.os.SystemClock
import com.dalveren.luban.module.memory.data.MemoryInfo

/** Takes memory samples into a window: the Java heap and the native heap in use, in KB. */
internal object MemorySampleWindow {

    fun begin(info: MemoryInfo) {
        info.startTime = SystemClock.elapsedRealtime()
        info.pageBaseMemory = usedKb()
    }

    fun sample(info: MemoryInfo) {
        val used = usedKb()
        info.sampleCount++
        info.sumMemory += used
        if (used > info.maxMemory) info.maxMemory = used
    }

    fun finish(info: MemoryInfo, trigger: Int) {
        sample(info)
        info.trigger = trigger
        info.endTime = SystemClock.elapsedRealtime()
    }

    private fun usedKb(): Int {
        val runtime = Runtime.getRuntime()
        val javaHeap = runtime.totalMemory() - runtime.freeMemory()
        return ((javaHeap + Debug.getNativeHeapAllocatedSize()) / 1024).toInt()
    }
}
