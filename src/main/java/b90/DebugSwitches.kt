package b90

import android.content.Context
import app.foreground.AppContextHolder
import http.HttpRequest

/** Switches of debug-only behaviour; each is off until a debug tool turns it on. */
object DebugSwitches {
    val threadPoolDebug = Switch()

    /** The application context the debug tools write and read with. */
    val appContext: Context get() = AppContextHolder.getAppContext()

    /** Where the debug tools' log records are placed. */
    val httpRequest: HttpRequest = HttpRequest()

    class Switch {
        @Volatile
        var isEnabled: Boolean = false
    }
}
