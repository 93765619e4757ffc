package mf0

import android.app.ActivityManager
import app.foreground.ForegroundTracker
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether the app is in the foreground, as the APM SDK sees it, and who is told when that changes.
 * It follows ForegroundTracker.
 */
object AppState {

    private val listeners = CopyOnWriteArrayList<AppStateListener>()

    @Volatile
    private var registered = false

    /** Before any activity has started in this process, whether the system runs the process in the foreground. */
    val isInForeground: Boolean?
        get() = if (ForegroundTracker.getTopActivity() == null && !ForegroundTracker.isForeground())
            ActivityManager.RunningAppProcessInfo().also { ActivityManager.getMyMemoryState(it) }.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        else ForegroundTracker.isForeground()

    @Synchronized
    fun addListener(listener: AppStateListener) {
        listeners.addIfAbsent(listener)
        if (registered) return
        registered = true
        ForegroundTracker.registerListener(object : ForegroundTracker.ForegroundListener {
            override fun onForeground() {
                val name = ForegroundTracker.getTopActivity()?.javaClass?.simpleName.orEmpty()
                listeners.forEach { it.onForeground(name) }
            }

            override fun onBackground() {
                val name = ForegroundTracker.getTopActivity()?.javaClass?.simpleName.orEmpty()
                listeners.forEach { it.onBackground(name) }
            }
        })
    }
}
