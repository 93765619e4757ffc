/*
 * Registers "trackBIEvent"; each createHandler call builds a new TrackBIEventModule from the
 * activity and the tracker from config.biTracker().
 */
package webbridge

import bridge.BridgeHandler
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity

class TrackBIEventHandler(private val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "trackBIEvent"

    override fun createHandler(): BridgeHandler<*, *> {
        return tracking.TrackBIEventModule(activity, ToBAccountManager.config.biTracker())
    }

}
