package app.config2

import app.foreground.ForegroundTracker
import app.login.LoginStateRegistry
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's state as pop-ups and pushes care about it: whether the app is in the foreground, and
 * whether a driver is signed in for a dialog to be shown. Listeners hear each foreground change.
 */
object AppStateManager : ForegroundTracker.ForegroundListener {

    interface AppStateListener {
        /** Each foreground or background change. */
        fun onChanged() {}

        /**
         * The app came to the foreground with a driver signed in: what was held back may be shown
         * now. Each of these names hands on to the next, so a listener overrides the one it uses.
         */
        fun onConditionMet() = resumeIfPending()

        fun resumeIfPending() = showCachedDialogs()

        fun showCachedDialogs() = processPendingUpdate()

        fun processPendingUpdate() = onForeground()

        fun onForeground() {}
    }

    private val listeners = CopyOnWriteArrayList<AppStateListener>()

    @JvmStatic
    val instance: AppStateManager get() = this

    init {
        ForegroundTracker.registerListener(this)
    }

    fun addListener(listener: AppStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun registerListener(listener: AppStateListener) = addListener(listener)

    fun removeListener(listener: AppStateListener) {
        listeners.remove(listener)
    }

    fun isAppForeground(): Boolean = ForegroundTracker.isForeground()

    fun isForeground(): Boolean = isAppForeground()

    /** A dialog may be shown: the app is in the foreground with a driver signed in. */
    fun isConditionMet(): Boolean = isAppForeground() && LoginStateRegistry.isLoggedIn()

    fun canShowDialog(): Boolean = isConditionMet()

    override fun onForeground() {
        listeners.forEach { it.onChanged() }
        if (isConditionMet()) listeners.forEach { it.onConditionMet() }
    }

    override fun onBackground() = listeners.forEach { it.onChanged() }
}
