/*
 * Pairs the activity, held weakly, with an optional listener that ToBPasswordFlow installs on the
 * account manager before it opens the reset screen.
 */
package chat.ready

import android.app.Activity
import java.lang.ref.WeakReference
import tob.acc.config.EventListener

data class ToBPasswordRequest(
    val weakActivity: WeakReference<Activity>,
    val eventListener: EventListener?
) {

    override fun toString(): String {
        return "ToBSDKPasswordRequest(weakActivity=$weakActivity, eventListener=$eventListener)"
    }
}
