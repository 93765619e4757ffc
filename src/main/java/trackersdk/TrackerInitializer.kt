package trackersdk

import android.content.Context
import app.apm.wait.TrackingSettings
import app.apm.wait.EventTracker
import app.apm.wait.TrackerBridge
import com.dalveren.apm.base.api.params.ApmParams
import trackersdk.config.TrackerConfig

/**
 * Sets the tracker up in the main process: the bridge starts the tracker, and the events that were
 * waiting for it go on.
 */
object TrackerInitializer {

    fun init(context: Context, config: TrackerConfig, apmParams: ApmParams) {
        TrackingSettings.init(context)
        EventTracker.attach(TrackerBridge(config, apmParams))
        TrackingSettings.onTrackerReady()
    }
}
