package player;

import qa.v_2;

/**
 * Source holder: setUrl stores a URL and getSource returns a v_2 built for playback.
 */
public interface UrlSourceProvider {
    v_2 getSource();

    void setUrl(String url);
}
