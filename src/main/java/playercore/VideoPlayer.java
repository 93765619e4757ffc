package playercore;

import android.content.Context;
import android.graphics.Bitmap;

/** A business video player as the player core sees it. */
public interface VideoPlayer {
    void play();

    void pause();

    void stop();

    void seekTo(long seekTime);

    long getCurrentPosition();

    boolean isPlaying();

    Context getContext();

    Bitmap getSnapshot();
}
