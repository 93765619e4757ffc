/*
 * Each getter returns a decimal string, or "-1" when the size can't be read.
 */
package memory

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/** Storage and memory sizes of the device, as text for logs (bytes). */
object MemoryInfo2 {
    /**
     * runCatching turns any StatFs failure into "-1".
     */
    @JvmStatic
    fun getAvailableExternalMemorySize(): String =
        runCatching { StatFs(Environment.getExternalStorageDirectory().path).availableBytes.toString() }.getOrDefault("-1")

    @JvmStatic
    fun getTotalExternalMemorySize(): String =
        runCatching { StatFs(Environment.getExternalStorageDirectory().path).totalBytes.toString() }.getOrDefault("-1")

    @JvmStatic
    fun getRamSize(context: Context): String {
        // This gives "-1" when the activity service isn't an ActivityManager.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return "-1"
        // totalMem is the device's total RAM, not what is free.
        return ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }.totalMem.toString()
    }
}
