/*
 * Static helper taking a listener, an event code and an extras Bundle.
 */
package video.player.event;

import android.os.Bundle;

public final class PlayEventDispatcher {
   public static final void dispatchEvent(ExtendedPlayEventListener listener, int eventCode, Bundle extra) {
   }
}
