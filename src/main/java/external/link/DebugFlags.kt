package external.link

import app.foreground.AppContextHolder
import com.dalveren.tob.acc.ToBAccountManager

/** Whether the account SDK runs in debug mode: its config says so, or the app is a debug build. */
object DebugFlags {
    fun isDebugEnabled(): Boolean =
        AppContextHolder.app()?.let { AppContextHolder.isDebug() } == true ||
            (ToBAccountManager.isInitialized && ToBAccountManager.getConfig().debugMode)
}
