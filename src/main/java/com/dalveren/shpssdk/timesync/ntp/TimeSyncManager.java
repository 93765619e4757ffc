package com.dalveren.shpssdk.timesync.ntp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.aop.AopHelper;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.config.RemoteConfig;
import com.dalveren.shpssdk.config.RequestConfig;

/**
 * Process-wide singleton. The constructor runs initialize() once, so the config is read and the
 * receiver is registered only on first use.
 */
public final class TimeSyncManager {

    private static volatile TimeSyncManager instance;
    private BroadcastReceiver syncReceiver = null;

    private TimeSyncManager() {
        initialize();
    }

    public static TimeSyncManager getInstance() {
        if (instance == null) {
            synchronized (TimeSyncManager.class) {
                if (instance == null) {
                    instance = new TimeSyncManager();
                }
            }
        }
        return instance;
    }

    /** Starts the sync: reads the config, starts the first sync and registers the resync receiver, once. */
    public static void init() {
        getInstance();
    }

    /**
     * Asks one NTP server, with the same limits as the sync, and returns how far the server's
     * clock is ahead of this one in ms (behind when negative). Throws when the server does not
     * answer within timeoutMillis or its answer fails a check. For the app's startup time sync.
     */
    public static long queryOffset(String host, int timeoutMillis) throws Exception {
        NtpClient client = new NtpClient();
        client.queryServer(host, 100.0f, 100.0f, 750, timeoutMillis);
        return client.getOffsetMillis();
    }

    public static long getSyncedTimeMillis() {
        return SyncedClock.getSyncedTimeMillis();
    }

    public static String getSyncedTimeString() {
        return SyncedClock.getSyncedTimeString();
    }

    /**
     * Any Throwable here is printed and swallowed. The clock options are applied before the
     * context check, so a sync can start even when no receiver gets registered.
     */
    private void initialize() {
        try {
            // Read remote config and sync options
            RemoteConfig cfg = RemoteConfig.getInstance();
            SyncedClock.setEnabled(cfg.isEnabled());
            RequestConfig.Builder builder = new RequestConfig.Builder();
            builder.setHosts(cfg.getHosts());
            builder.setTimeout(cfg.getRequestTimeout());
            builder.setRetries(cfg.getRetryCount());
            builder.setInterval(cfg.getThreshold());
            SyncedClock.getInstance().setOptions(builder.build());
            // Register a receiver that triggers a resync
            Context ctx = RiskTokenManager.getInstance().getContext();
            // A null context skips only the receiver. The sync started by setOptions above is
            // already under way.
            if (ctx == null) {
                return;
            }
            // Unregister a previously registered receiver before registering a new one
            if (syncReceiver != null) {
                ctx.unregisterReceiver(syncReceiver);
                syncReceiver = null;
            }
            syncReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Intents with no action are ignored. Only the two accepted actions below
                    // trigger a resync, and any other action does nothing.
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        return;
                    }
                    String action = intent.getAction();
                    if (action.equals(HexXorCodec.decode(
                            "171B1305181F13591C1801121903581614011F1A1959233F3A322A253023", "vuwwwvwwu"))
                            || action.equals(HexXorCodec.decode(
                            "141B1207191F12591E1B01131B02581714031C1A185B223F3B322D3A3B332A353E3739303031",
                            "uuvuvvvww"))) {
                        SyncedClock.getInstance().refresh();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(HexXorCodec.decode(
                    "171913041A1E13581E1803121801591615031F181958213E3A3328253223", "vwwvuwwvw"));
            filter.addAction(HexXorCodec.decode(
                    "161813071A1C13591C1902121B015B1614011E19195B213C3A322F3838322A363D3639323232",
                    "wvwuuuwwu"));
            // The filter must list the same actions the receiver accepts, or refresh() is never
            // reached.
            AopHelper.registerReceiver(ctx, syncReceiver, filter);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
