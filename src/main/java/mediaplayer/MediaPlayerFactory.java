package mediaplayer;

import android.content.Context;

import playerconfig.PlayerConfig;

/** Makes media players of one engine, from the player config. */
public interface MediaPlayerFactory<T extends AbstractMediaPlayer> {
    T create(Context context, PlayerConfig config);
}
