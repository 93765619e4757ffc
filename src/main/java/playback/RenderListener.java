package playback;

/** Hears a video renderer's drawing; its PlayEventListener hears the playback events the renderer sees. */
public interface RenderListener {
    interface PlayEventListener {
    }
}
