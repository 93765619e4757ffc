package playerview;

import android.os.Bundle;

/** Hears what the player core reports: play state changes (PlayerController.STATE_*), events and progress. */
public interface PlaybackListener {
    void setPlayState(int playState);

    void onPlayEvent(int event, Bundle bundle);

    void updateProgress(long progressMillis);
}
