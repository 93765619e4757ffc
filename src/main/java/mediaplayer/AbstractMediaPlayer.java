package mediaplayer;

import android.os.Bundle;
import android.view.Surface;

import androidx.annotation.Nullable;

/**
 * A media player behind one interface, whatever engine plays: it is initialised, given a data source and a surface,
 * prepared and driven, and reports through its {@link #eventCallback} (event codes such as 2004 playing, 2007
 * buffering, 2014 buffering ended, 3902 first frame, 3911 playing changed, 3912 video size).
 */
public abstract class AbstractMediaPlayer {

    /** Hears a media player's events. */
    public interface EventCallback {
        void onPlayEvent(int eventCode, @Nullable Bundle extra);

        void onPlayStart();

        void onPlayEnd();

        void onVideoSizeChanged(int width, int height, int rotation);
    }

    @Nullable
    public EventCallback eventCallback;

    public void setEventCallback(@Nullable EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public abstract void initialize();

    public abstract void setDataSource(String url);

    public abstract void setSurface(Surface surface);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void setPlayWhenReady(boolean playWhenReady);

    public abstract void seekTo(long time, boolean accuracy);

    public abstract void setVolume(float volume);

    public abstract void setLooping(boolean looping);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getCurrentPositionUs();

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();
}
