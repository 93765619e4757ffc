/*
 * Strategies for BaseBusinessVideoPlayer.initPlayer, which calls cleanup first and then apply with
 * the play info read just before. Five shared instances are defined. resumePlay and
 * resumeAtPosition reset the player, reload the configured playlist and re-pause when the user had
 * paused; resumeAtPosition also seeks to the saved position. noop does nothing and resetOnly only
 * resets. fullscreenSwitch keeps the playback already owned by this player and queues its
 * resumption for the next onResume.
 */
package player2;

import android.os.Bundle;

import androidx.annotation.NonNull;

import extendedplayer.ExtendedPlayer;
import playbackstate.PlaybackState;
import playinfo.PlayInfo;
import textutil.StringUtils;

/**
 * 播放模式，策略接口
 */
public abstract class PlayMode {

    /**
     * Default cleanup is a no-op; resetOnly and noop rely on it.
     */
    public void cleanup(BaseBusinessVideoPlayer<?> player) {
    }

    public abstract void apply(BaseBusinessVideoPlayer<?> player, @NonNull PlayInfo info);

    /**
     * 恢复播放模式
     */
    public static PlayMode resumePlay = new PlayMode() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull PlayInfo info) {
            // Read before setPlaylist because setPlaylist calls play, which clears the flag
            // through updateHandlePauseState(false).
            boolean isHandlePause = player.isHandlePauseState();
            //恢复播放
            player.setPlaylist(player.config.getPlaylist());
            if (isHandlePause) {
                //暂定视频
                player.pause();
            }
        }

        @Override
        public void cleanup(BaseBusinessVideoPlayer<?> player) {
            player.resetState();
        }
    };

    /**
     * 无逻辑模式
     */
    public static PlayMode noop = new PlayMode() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull PlayInfo info) {
        }
    };

    /**
     * 恢复播放，并跳转到上一次暂停的位置
     */
    public static PlayMode resumeAtPosition = new PlayMode() {

        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull PlayInfo info) {
            boolean isHandlePause = player.isHandlePauseState();
            //恢复播放
            player.setPlaylist(player.config.getPlaylist());
            if (isHandlePause) {
                //暂定视频
                player.pause();
            }
            // The seek runs after any re-pause; with lastPosition 12000 it becomes seekTo(12000),
            // and the initial -1 skips it.
            long lastPosition = player.getLastPosition();
            if (lastPosition >= 0) {
                player.seekTo(lastPosition);
            }
        }

        @Override
        public void cleanup(BaseBusinessVideoPlayer<?> player) {
            player.resetState();
        }
    };

    /**
     * 只重置播放器，不加载视频，也不播放视频
     */
    public static PlayMode resetOnly = new PlayMode() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull PlayInfo info) {
            // Resets the player without loading or starting anything.
            player.resetState();
        }
    };

    /**
     * 全屏的视频，前后台状态切换,页面不需要释放
     */
    public static PlayMode fullscreenSwitch = new PlayMode() {
        @Override
        public void apply(BaseBusinessVideoPlayer<?> player, @NonNull PlayInfo info) {
            // Players that are not ExtendedPlayer get no action at all.
            if (!(player instanceof ExtendedPlayer)) {
                return;
            }
            ExtendedPlayer extendedPlayer = (ExtendedPlayer) player;
            //保存播放状态，并解绑当前的播放状态

            saveState(extendedPlayer);

            //恢复播放
            applyFullscreen(extendedPlayer, info);
        }

        public final void saveState(ExtendedPlayer player) {
            // The state is read before bindPlaybackState(null) and written back after it, so the
            // config still holds it when the queued task rebinds it.
            PlaybackState playerConfig = player.config.getPlaybackState();
            player.bindPlaybackState(null);
            player.config.setPlaybackState(playerConfig);
        }

        public final void applyFullscreen(ExtendedPlayer player, @NonNull PlayInfo info) {
            // When another tag owns the active playback or the player is not prepared, the
            // configured media item is loaded from scratch instead.
            if (!StringUtils.isEqual(player.tag, info.getTag()) || !player.isPrepared()) {
                player.setMediaItem(player.config.getMediaItem());
                return;
            }

            //设置宽高给view
            int[] videoSize = player.getVideoSize();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_WIDTH", videoSize[0]);
            bundle.putInt("KEY_HEIGHT", videoSize[1]);
            bundle.putInt("KEY_ROTATION", videoSize[2]);
            // Replays the current video size so the view, extension and callback see it without
            // waiting for a fresh size event.
            player.onPlayEvent(3912, bundle);

            //在下次 onResume 时恢复播放
            player.getActionQueue().add(new ActionQueue.ActionTask() {
                @Override
                public void execute(BaseBusinessVideoPlayer<?> player) {
                    player.resumeIfPaused();
                    // A null bundle is passed; EventDispatcher's case for this code does not read
                    // it.
                    player.onPlayEvent(2016, null);
                    if (player instanceof ExtendedPlayer) {
                        ExtendedPlayer extendedPlayer = (ExtendedPlayer) player;
                        extendedPlayer.bindPlaybackState(extendedPlayer.config.getPlaybackState());
                    }
                }

                @Override
                public boolean isDone() {
                    return true;
                }
            });
        }
    };


}
