package video.player.event;

import android.os.Bundle;

import playback.PlayerListener;

/**
 * One listener type that receives both bundled play events and bare integer codes.
 */
public interface ExtendedPlayEventListener extends PlayerListener, PlayEventCallback {
   @Override
   void onPlayEvent(int eventCode, Bundle extra);

   @Override
   void onEvent(int code);
}
