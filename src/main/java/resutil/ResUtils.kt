package resutil

import app.foreground.AppContextHolder

/** App resources outside an activity. */
object ResUtils {
    fun getString(id: Int): String = AppContextHolder.getAppContext().getString(id)
}
