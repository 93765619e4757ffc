/*
 * Holds the starting activity only weakly, so a pending login does not keep a finished screen
 * alive.
 */
package chat.ready

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

internal data class ToBLoginRequest(
    val weakActivity: WeakReference<FragmentActivity>
) {

    override fun toString(): String {
        return "ToBSDKLoginRequest(weakActivity=$weakActivity)"
    }
}
