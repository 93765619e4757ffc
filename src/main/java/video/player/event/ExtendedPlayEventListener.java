/*
 * Merges PlayerListener and PlayEventCallback, giving onPlayEvent and onEvent empty defaults so
 * implementers override only what they use.
 */
package video.player.event;

import android.os.Bundle;

import playback.PlayerListener;

public interface ExtendedPlayEventListener extends PlayerListener, PlayEventCallback {
   @Override
   default void onPlayEvent(int eventCode, Bundle extra) {}

   @Override
   default void onEvent(int code) {}
}
