/*
 * Abstract base for players built from a PlayerBuilder. The constructor copies the builder's
 * listeners, data source, context, request queue, handler, user agent and debug flag into public
 * fields. It offers a lazily built bandwidth meter, a release that clears the three listeners, and
 * storage for the URL given through UrlSourceProvider.
 */
package player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import playercore.VideoPlayer;

import setup.DataSource;
import setup.PlayerBuilder;
import setup.RequestQueue;

import video.player.event.BandwidthEventListener;
import video.player.event.ErrorEventListener;
import video.player.event.ExoEventListener;

/**
 * Declares UrlSourceProvider but implements only setUrl, so each concrete subclass supplies
 * getSource and any VideoPlayer methods.
 */
public abstract class BasePlayer implements
    VideoPlayer, UrlSourceProvider {
    public BandwidthMeter player;
    public ExoEventListener eventSink;
    public DataSource dataSource;
    public BandwidthEventListener eventListener;
    public ErrorEventListener backupListener;
    public Context appContext;
    public RequestQueue requestQueue;
    public Handler handler;
    public String userAgent;
    public String url;
    public boolean debugEnabled;

    /**
     * Reads every collaborator from the builder once. Later changes to the builder do not reach
     * this instance, and fields the builder leaves null stay null here.
     */
    public BasePlayer(PlayerBuilder builder) {
        this.eventListener = builder.getBandwidthEventListener();
        this.backupListener = builder.getErrorEventListener();
        this.eventSink = builder.getExoEventListener();
        this.dataSource = builder.getDataSource();
        this.appContext = builder.getContext();
        this.requestQueue = builder.getRequestQueue();
        this.userAgent = builder.getUserAgent();
        this.debugEnabled = builder.isDebugEnabled();
        this.handler = builder.getHandler();
    }

    /**
     * Builds a DefaultBandwidthMeter from appContext on the first call and caches it in the player
     * field, so later calls return that same meter. appContext must be set before the first call.
     */
    public BandwidthMeter getPlayer() {
        if (null == player) {
            player = new DefaultBandwidthMeter.Builder(appContext).build();
        }
        return player;
    }

    /**
     * Calls clearListener on each of the three listeners that is non-null. The fields keep their
     * references afterwards, and the cached meter and handler are left as they are.
     */
    public void release() {
        if (eventListener != null) {
            eventListener.clearListener();
        }
        if (backupListener != null) {
            backupListener.clearListener();
        }
        if (eventSink != null) {
            eventSink.clearListener();
        }
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public Handler getHandler() {
        return handler;
    }
}
