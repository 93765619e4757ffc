package crashlytics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

internal object ProcessInfoProvider {
    /**
     * JvmOverloads lets Java callers omit trailing arguments, which default to pid 0, importance 0
     * and not the default process.
     */
    @JvmOverloads
    fun buildProcessDetails(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): CrashlyticsReport.e_2.d_2.a_2.c_2 =
        CrashlyticsReport.e_2.d_2.a_2.c_2.a()
            .e(processName)
            .d(pid)
            .c(importance)
            .b(isDefaultProcess)
            .a()

    /** Returns application processes that share this app's UID, marking the app's default process. */
    fun getMatchingProcesses(context: Context): List<CrashlyticsReport.e_2.d_2.a_2.c_2> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager or a null process list gives an empty result instead of
        // failing.
        val running = manager?.runningAppProcesses?.filterNotNull().orEmpty()

        // Only processes with this app's UID are kept, and the default process is matched by its
        // name.
        return running
            .filter { it.uid == uid }
            .map { proc ->
                CrashlyticsReport.e_2.d_2.a_2.c_2.a()
                    .e(proc.processName)
                    .d(proc.pid)
                    .c(proc.importance)
                    .b(proc.processName == defaultProcessName)
                    .a()
            }
    }

    /**
     * If the current pid is not among the running processes, a record is built with importance 0
     * and the default flag false.
     */
    fun getCurrentProcess(context: Context): CrashlyticsReport.e_2.d_2.a_2.c_2 {
        val currentPid = android.os.Process.myPid()
        return getMatchingProcesses(context)
            .firstOrNull { it.c() == currentPid }
            ?: buildProcessDetails(getProcessName(), currentPid)
    }

    fun getProcessName(): String {
        // Below API 28 this returns an empty string, and a null name on API 28 to 32 also becomes
        // empty.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.os.Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName() ?: ""
        } else {
            ""
        }
    }
}
