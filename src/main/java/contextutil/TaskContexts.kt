package contextutil

import android.content.Context
import app.foreground.AppContextHolder

/** The context a start task works in: the application's. */
object TaskContexts {
    @Suppress("UNUSED_PARAMETER")
    fun contextOf(task: Any?): Context = AppContextHolder.getAppContext()
}
