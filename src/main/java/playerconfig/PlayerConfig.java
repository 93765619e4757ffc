package playerconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.MediaItem;

/**
 * How a business video player plays: whether the engine may use its primary (hardware) video decoder, what it
 * plays (one media item or a playlist), the last progress, muting, engine options, display mode and view size.
 */
public class PlayerConfig {
    private boolean primaryDecoderAllowed = true;
    private boolean muted;
    private int displayMode;
    private long progress;
    private int viewWidth;
    private int viewHeight;
    private MediaItem mediaItem;
    private List<MediaItem> playlist = Collections.emptyList();
    private final Map<String, Float> options = new HashMap<>();

    public boolean isPrimaryDecoderAllowed() {
        return primaryDecoderAllowed;
    }

    public void setPrimaryDecoderAllowed(boolean allowed) {
        this.primaryDecoderAllowed = allowed;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setOption(String key, float value) {
        options.put(key, value);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /** The last reported playback position, in ms. */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /** One item to play; the playlist becomes that item alone (or empty for null). */
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        this.playlist = mediaItem == null ? Collections.emptyList() : Collections.singletonList(mediaItem);
    }

    public List<MediaItem> getPlaylist() {
        return playlist;
    }

    /** The items to play in order; the first one is the current media item. */
    public void setPlaylist(List<MediaItem> playlist) {
        this.playlist = playlist == null ? Collections.emptyList() : playlist;
        this.mediaItem = this.playlist.isEmpty() ? null : this.playlist.get(0);
    }
}
