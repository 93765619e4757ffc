package analytics

import app.foreground.AppContextHolder
import callback.NamedPlainTask

/** Starts event tracking in the main process (other processes start it in DriverApplication). */
class AnalyticsInitTask : NamedPlainTask("AnalyticsInitTask") {

    override fun run() {
        AnalyticsInit.init(AppContextHolder.getAppContext())
    }
}
