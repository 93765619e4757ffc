package playerview;

import player2.BaseBusinessVideoPlayer;

/** A tap on the video pauses a playing player and plays a paused one. */
public class VideoViewListenerImpl implements VideoView.Listener {
    private final BaseBusinessVideoPlayer<?> player;

    public VideoViewListenerImpl(BaseBusinessVideoPlayer<?> player) {
        this.player = player;
    }

    @Override
    public void onVideoClick() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }
}
