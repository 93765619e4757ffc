package app.foreground

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Names the current process. The main process is named like the package; the others add a suffix
 * after ':' (":safemode", ":push").
 */
object ProcessNameUtil {

    fun getProcessName(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        activityManager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName?.let {
            return it
        }
        return context.packageName
    }

    fun isMainProcess(context: Context): Boolean = getProcessName(context) == context.packageName

    /**
     * The part after ':', or "main" for a process name without one.
     */
    fun getProcessSuffix(context: Context): String =
        getProcessName(context).substringAfter(':', "main")
}
