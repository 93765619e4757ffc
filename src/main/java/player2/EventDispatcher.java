/*
 * Translates the player's numeric play events and lifecycle events into calls on the player's
 * PlayerCallback. The callback is read afresh on each call, so a setCallback change takes effect
 * at once. With no callback set, both methods do nothing.
 */
package player2;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * 视频播放事件的监听的派发器
 */
public class EventDispatcher<T extends BaseBusinessVideoPlayer<?>> {
    public final T player;

    public EventDispatcher(T player) {
        this.player = player;
    }

    /**
     * 生命周期统一派发到监听器。
     */
    public void b(Lifecycle.Event event) {
        if (player.callback == null) return;
        // Only forwards the event; the player has already passed it to its VideoView.
        player.callback.onLifecycleChanged(event);
    }

    /**
     * 派发播放事件到监听器。
     *
     * @param event  事件码。
     * @param bundle 事件上下文。
     */
    public void a(int event, Bundle bundle) {

        if (player.callback == null) return;

        // Codes without a case, such as the pause-state event, are dropped.
        switch (event) {
            case 2005:
                // Positions are read from the player at dispatch time, not from the bundle, which
                // may be null here.
                player.callback.onProgress(player.getCurrentPosition(), player.getBufferedPosition());
                break;
            case 2014:
                player.callback.onReady();
                break;
            case 3914:
                player.callback.onPlayEnd();
                break;
            case 2016:
                player.callback.onPlayResume();
                break;
            case 3912:
                // The size cases need a non-null bundle; missing keys default to 0.
                int width = bundle.getInt("KEY_WIDTH", 0);
                int height = bundle.getInt("KEY_HEIGHT", 0);
                int rotation = bundle.getInt("KEY_ROTATION", 0);
                player.callback.onVideoSizeChanged(width, height, rotation);
                break;
            case 3915:
                width = bundle.getInt("KEY_WIDTH", 0);
                height = bundle.getInt("KEY_HEIGHT", 0);
                rotation = bundle.getInt("KEY_ROTATION", 0);
                player.callback.onScreenSwitched(width, height, rotation);
                break;
            default:
                break;
        }
    }
}
