package playerview;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;

import playercore.PlayerController;

/**
 * The view a business player shows over its video: a loading wheel while the player prepares or buffers, and the
 * player's control items; a tap on it goes to the listener.
 */
public class VideoView extends FrameLayout {

    /** Hears taps on the video. */
    public interface Listener {
        void onVideoClick();
    }

    private final ProgressBar loading;
    private boolean showLoading = true;
    private Listener listener;

    public VideoView(Context context) {
        super(context);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (listener != null) listener.onVideoClick();
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        if (!showLoading) loading.setVisibility(GONE);
    }

    /** Adds a view over the video (under the loading wheel). */
    public void addOverlay(View view) {
        addView(view, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayState(int playState) {
        boolean busy = playState == PlayerController.STATE_PREPARING;
        loading.setVisibility(showLoading && busy ? VISIBLE : GONE);
    }

    /** 3902 buffering starts, 2014 ready. */
    public void onPlayEvent(int event, Bundle bundle) {
        if (event == 3902 && showLoading) loading.setVisibility(VISIBLE);
        if (event == 2014 || event == 2004) loading.setVisibility(GONE);
    }

    public void onLifecycleEvent(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) release();
    }

    public void onStop() {
        loading.setVisibility(GONE);
    }

    public void release() {
        listener = null;
        loading.setVisibility(GONE);
    }
}
