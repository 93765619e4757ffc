package app.tracking.events

import android.os.Bundle
import com.dalveren.shopeetracker.model.EventDataSource

/**
 * EventSink abstracts the tracker backend behind a small interface.
 */
interface EventSink {

    /**
     * Log a tracking data event to the backend.
     */
    fun logEvent(source: EventDataSource)

    /**
     * Store a received UTM / deeplink bundle for attribution.
     */
    fun saveBundle(bundle: Bundle)

    /**
     * Forward a device token to the tracker backend.
     */
    fun saveDeviceToken(token: String)
}
