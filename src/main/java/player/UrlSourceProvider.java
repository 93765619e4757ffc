package player;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Source holder: setUrl stores a URL and getSource returns a MediaSource built for playback.
 */
public interface UrlSourceProvider {
    MediaSource getSource();

    void setUrl(String url);
}
