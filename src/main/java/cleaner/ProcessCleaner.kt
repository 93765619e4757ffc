/*
 * Lists running processes whose names start with the package name, kills each except this one and
 * any ending in :safemode, then ends itself.
 */
package cleaner

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.dalveren.android.safemode.SafeModeService

/**
 * Ends the app's processes other than the safe-mode one, the calling process last.
 */
object ProcessCleaner : SafeModeService.ProcessCleaner {

    override fun clean(context: Context) {
        val myPid = Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        manager?.runningAppProcesses
            ?.filter { it.pid != myPid && it.processName.startsWith(context.packageName) && !it.processName.endsWith(":safemode") }
            ?.forEach { Process.killProcess(it.pid) }
        // Last, because killing this process earlier would stop the loop.
        Process.killProcess(myPid)
    }
}
