package controlitem;

import android.view.View;

import androidx.annotation.Nullable;

import extendedplayer.ExtendedPlayer;

/** Something a business player carries over its video: a view on top, and what it hears of the player. */
public interface ControlItem {
    /** The view laid over the video, or null for an item without one. */
    @Nullable
    View getItemView();

    default void onAttach(ExtendedPlayer player) {
    }

    /** Play state changes (PlayerController.STATE_*). */
    default void onPlayStateChanged(int playState) {
    }

    /** Position and duration in ms, as playback advances. */
    default void onProgress(long position, long duration) {
    }
}
