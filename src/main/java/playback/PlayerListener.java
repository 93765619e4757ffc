package playback;

/** Hears a player's state changes and its plain events. */
public interface PlayerListener {
    default void onPlayStateChanged(int state) {
    }

    void onEvent(int code);
}
