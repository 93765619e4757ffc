/*
 * Factory that ignores both the context's other uses and the config: create returns a new
 * ExoMediaPlayer that has not been initialized, and the caller must call initialize before use.
 */
package player;

import android.content.Context;

import playerconfig.PlayerConfig;

import mediaplayer.MediaPlayerFactory;

public class ExoMediaPlayerFactory implements MediaPlayerFactory<ExoMediaPlayer> {

    @Override
    public ExoMediaPlayer create(Context context, PlayerConfig config) {
        return new ExoMediaPlayer(context);
    }
}
