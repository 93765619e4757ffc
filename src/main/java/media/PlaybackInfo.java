package media;

/**
 * Metadata about a playback item.
 */
public interface PlaybackInfo {
    /**
     * @return item identity
     */
    String tag();

    /**
     * @return display title
     */
    String getTitle();

    /**
     * @return whether this item is enabled
     */
    boolean isEnabled();
}
