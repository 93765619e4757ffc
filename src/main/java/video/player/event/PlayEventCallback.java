/*
 * Receiver of numeric player event codes with an optional Bundle of extras, which may be null.
 */
package video.player.event;

import android.os.Bundle;

public interface PlayEventCallback {
   void onPlayEvent(int eventCode, Bundle extra);
}
