/*
 * Writes five labelled lines to the given Appendable, one fact on each. Values the SDK config
 * cannot supply, including a config that is absent, become empty strings instead of failing the
 * dump.
 */
package app.basicinfo

import android.os.Build
import android.os.Process
import com.dalveren.luban.LuBanMulSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The first lines of a crash dump: when, which process, which app and Android version. */
object BasicInfo {
    fun append(out: Appendable) {
        val appInfo = LuBanMulSDK.config?.appInfo
        // Locale.US keeps the digits ASCII whatever the device locale, and the pattern includes
        // the zone offset along with milliseconds.
        out.append("Time: ").append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(Date())).append("\n")
        out.append("Pid: ").append(Process.myPid().toString()).append("\n")
        out.append("Process: ").append(appInfo?.processName().orEmpty()).append("\n")
        out.append("App version: ").append(appInfo?.appVersion().orEmpty()).append("\n")
        out.append("Android: ").append(Build.VERSION.RELEASE ?: "").append(" (API ").append(Build.VERSION.SDK_INT.toString()).append(")\n")
    }
}
