package playbackstate;

/** Where a player stood (position and whether it played), kept while its view moves to another screen. */
public final class PlaybackState {
    public final long position;
    public final boolean playing;

    public PlaybackState(long position, boolean playing) {
        this.position = position;
        this.playing = playing;
    }
}
