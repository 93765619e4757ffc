package buildenv

import app.foreground.AppContextHolder

/** Whether this is a debug build, as the file checker asks it. */
object DebugEnv {
    fun isDebug(): Boolean = AppContextHolder.isDebug()
}
