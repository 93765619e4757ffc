package tracking

import app.apm.wait.CommonSettings
import app.foreground.AppContextHolder

/** Gives the tracking module the context it runs in, once the network is set up. */
object TrackingInitializer {
    fun init() {
        CommonSettings.init(AppContextHolder.getAppContext())
    }
}
