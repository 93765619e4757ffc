package app.device

import android.content.res.Resources
import android.os.Build

/** The device lines of a crash dump. */
object DeviceInfo {
    fun getSummary(): String {
        val metrics = Resources.getSystem().displayMetrics
        return "\nDevice: ${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE})\n" +
            "ABIs: ${Build.SUPPORTED_ABIS.joinToString()}\n" +
            "Screen: ${metrics.widthPixels}x${metrics.heightPixels} @${metrics.densityDpi}dpi\n"
    }
}
