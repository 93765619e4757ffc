/*
 * Builds Crashlytics process-detail records for the app's Android processes. getMatchingProcesses
 * asks ActivityManager for running processes, keeps those with this app's uid, and flags as
 * default the one whose name equals applicationInfo.processName. getCurrentProcess picks the entry
 * whose pid equals this process's pid. If there is none, it falls back to a record built from
 * getProcessName with importance 0 and marked not default.
 */
package crashlytics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

internal object ProcessInfoProvider {
    /**
     * Java callers get overloads that omit trailing parameters, so pid and importance default to 0
     * and the record is not the default process.
     */
    @JvmOverloads
    fun buildProcessDetails(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): CrashlyticsReport.Session.Event.Application.ProcessDetails =
        CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()

    /** Returns application processes that share this app's UID, marking the app's default process. */
    fun getMatchingProcesses(context: Context): List<CrashlyticsReport.Session.Event.Application.ProcessDetails> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        // The safe cast yields null if the service is not an ActivityManager. In that case, or
        // when the running list is null, orEmpty leaves an empty list and no processes match.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val running = manager?.runningAppProcesses?.filterNotNull().orEmpty()

        return running
            .filter { it.uid == uid }
            .map { proc ->
                CrashlyticsReport.Session.Event.Application.ProcessDetails.builder()
                    .setProcessName(proc.processName)
                    .setPid(proc.pid)
                    .setImportance(proc.importance)
                    .setDefaultProcess(proc.processName == defaultProcessName)
                    .build()
            }
    }

    fun getCurrentProcess(context: Context): CrashlyticsReport.Session.Event.Application.ProcessDetails {
        // If no matching entry has this pid, the fallback record still carries the real pid but
        // uses importance 0.
        val currentPid = android.os.Process.myPid()
        return getMatchingProcesses(context)
            .firstOrNull { it.pid == currentPid }
            ?: buildProcessDetails(getProcessName(), currentPid)
    }

    fun getProcessName(): String {
        // Uses myProcessName on API 33 and up, Application.getProcessName on API 28 to 32 (a null
        // becomes ""), and "" on older releases.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            android.os.Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName() ?: ""
        } else {
            ""
        }
    }
}
