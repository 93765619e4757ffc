package analytics

import android.content.Context
import app.apm.wait.TrackingSettings

/** Starts event tracking in a process: events logged from then on reach the tracker. */
object AnalyticsInit {

    fun init(context: Context) {
        TrackingSettings.init(context)
    }
}
