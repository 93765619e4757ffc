package tracking

import app.apm.wait.TrackingSettings
import app.foreground.AppContextHolder

/** Gives the tracking module the context it runs in, once the network is set up. */
object TrackingInitializer {
    fun init() {
        TrackingSettings.init(AppContextHolder.getAppContext())
    }
}
