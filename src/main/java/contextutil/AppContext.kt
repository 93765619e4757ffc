package contextutil

import android.content.Context
import app.foreground.AppContextHolder

/** The application context, for code that has none of its own at hand. */
@Suppress("UNUSED_PARAMETER")
fun appContext(owner: Any?): Context = AppContextHolder.getAppContext()
