/*
 * Keeps the process-wide NTP sync state and serves corrected time from it. setOptions and refresh
 * call startSync, which drops the published client and, when enabled with hosts and no sync
 * running, posts performSync to DelayedTaskRunner. performSync publishes the first NtpClient whose
 * query succeeds; the static getters fall back to local time or an empty string while none is
 * published or sync is disabled.
 */
package com.dalveren.shpssdk.timesync.ntp;

import com.dalveren.shpssdk.util.DelayedTaskRunner;
import com.dalveren.shpssdk.config.RequestConfig;

import java.util.concurrent.atomic.AtomicBoolean;

class SyncedClock {
    private static final float MAX_ROOT_DELAY_MS = 100.0f;
    private static final int MAX_DELAY_DIFF_MS = 750;
    private static final float MAX_ROOT_DISPERSION_MS = 100.0f;
    /**
     * True while a sync is posted or running; startSync's compareAndSet keeps a second one from
     * starting.
     */
    private final AtomicBoolean syncing = new AtomicBoolean(false);
    private RequestConfig options;
    private static boolean enabled = true;
    private static volatile SyncedClock instance;
    /**
     * Set only after a successful query, so any non-null client holds a validated offset.
     */
    private static volatile NtpClient ntpClient;

    public SyncedClock() {}

    public static String getSyncedTimeString() {
        NtpClient client = ntpClient;
        if (client == null || !enabled) {
            return "";
        }
        return (System.currentTimeMillis() + client.getOffsetMillis()) + "";
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // 获取实例
    public static SyncedClock getInstance() {
        if (instance == null) {
            synchronized (SyncedClock.class) {
                if (instance == null) {
                    instance = new SyncedClock();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing first makes readers use local time from the start of a resync until one succeeds,
     * and keep it if all attempts fail.
     */
    private void startSync() {
        ntpClient = null;
        if (!enabled) {
            return;
        }
        if (options != null && !options.hosts.isEmpty() && syncing.compareAndSet(false, true)) {
            DelayedTaskRunner.postTask(this::performSync);
        }
    }

    /**
     * Runs retryCount + 1 rounds over all hosts, sleeping refreshInterval ms between rounds but
     * not after the last: retryCount 2 with three hosts means at most nine queries and two sleeps.
     */
    private void performSync() {
        int attempts = options.retryCount + 1;
        attemptLoop:
        for (int i = 0; i < attempts; i++) {
            for (String server : options.hosts) {
                try {
                    NtpClient tmpClient = new NtpClient();
                    tmpClient.queryServer(
                            server,
                            MAX_ROOT_DELAY_MS,
                            MAX_ROOT_DISPERSION_MS,
                            MAX_DELAY_DIFF_MS,
                            options.connectTimeout
                    );
                    ntpClient = tmpClient;
                    // Stop all attempts after the first successful query
                    break attemptLoop;
                } catch (Throwable ignored) {}
            }
            if (i != attempts - 1 && options.refreshInterval > 0) {
                try {
                    Thread.sleep(options.refreshInterval);
                } catch (Throwable ignored) {}
            }
        }
        // Cleared after the loop so a later refresh can start a new sync.
        syncing.set(false);
    }

    public static long getSyncedTimeMillis() {
        // Read once into a local so the null check and the offset read use the same client.
        NtpClient client = ntpClient;
        if (client == null || !enabled) {
            return System.currentTimeMillis();
        }
        return System.currentTimeMillis() + client.getOffsetMillis();
    }

    public void refresh() {
        startSync();
    }

    public void setOptions(RequestConfig options) {
        this.options = options;
        startSync();
    }
}
