package setup;

import android.content.Context;
import android.os.Handler;

import video.player.event.BandwidthEventListener;
import video.player.event.ErrorEventListener;
import video.player.event.ExoEventListener;

/** What a player is built from: its context, thread, source, request queue and event listeners. */
public interface PlayerBuilder {
    BandwidthEventListener getBandwidthEventListener();

    ErrorEventListener getErrorEventListener();

    ExoEventListener getExoEventListener();

    DataSource getDataSource();

    Context getContext();

    RequestQueue getRequestQueue();

    String getUserAgent();

    boolean isDebugEnabled();

    Handler getHandler();
}
