/*
 * Keeps a process-wide cache that maps host names to IP addresses and saves it in SpCache, so it
 * survives restarts. The constructor reloads the saved entries and the last resolve time.
 * `resolve` takes the host from a URL and resolves it again when it is missing or the cache is
 * older than the RemoteConfig timeout. A `pendingHosts` entry keeps one lookup per host in flight.
 * A `ResolveTask` runs on RequestManager. Its callback stores the address, rewrites the saved map
 * and the timestamp, and then clears the pending entry.
 */
package com.dalveren.shpssdk.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.network2.RequestManager;
import com.dalveren.shpssdk.network2.HttpClient;
import com.dalveren.shpssdk.config.RemoteConfig;
import com.dalveren.shpssdk.util.SpCache;
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostResolver
{
    private static final String hostsPrefKey = HexXorCodec.decrypt("2527242A3339252A3437343F30", "vwwuwwvuw");
    private static final String updatedAtPrefKey = HexXorCodec.decrypt("25262629333824283537353D3328223E3A33", "vvuvwvwwv");
    /**
     * Eager singleton, so the saved cache is loaded once when the class initialises.
     */
    private static final HostResolver instance = new HostResolver();

    private final ConcurrentHashMap<String, String> resolvedHosts;
    /**
     * Used as a set: values are always empty and only the keys matter.
     */
    private final ConcurrentHashMap<String, String> pendingHosts;
    /**
     * One timestamp for every host, so any successful lookup makes the whole cache count as fresh
     * again.
     */
    private long lastResolveTime;

    public interface ResolveCallback {
        void onFailure(String host);
        void onResolved(String host, String ip);
    }

    /**
     * Resolves one host on whatever thread runs it and reports back through exactly one callback
     * call, or none when the callback is null.
     */
    public static class ResolveTask implements Runnable {
        public String host;
        public ResolveCallback callback;

        public ResolveTask(String host, ResolveCallback callback) {
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void run() {
            // An empty or null host is reported as a failure without any lookup.
            if(TextUtils.isEmpty(host)) {
                if(callback != null) {
                    callback.onFailure(host);
                }
                return;
            }

            try {
                // Blocking DNS lookup, so this runs on a worker thread from RequestManager and
                // never on the caller's thread.
                InetAddress inet = InetAddress.getByName(host);
                String ip = inet.getHostAddress();
                if(callback != null) {
                    callback.onResolved(host, ip);
                }
            }
            catch (Throwable t) {
                if(callback != null) {
                    callback.onFailure(host);
                }
            }
        }
    }

    private HostResolver()
    {
        resolvedHosts = new ConcurrentHashMap<String, String>();
        pendingHosts = new ConcurrentHashMap<String, String>();

        lastResolveTime = 0;
        try
        {
            lastResolveTime = SpCache.getLong(HexXorCodec.decrypt("24252528323926293636363E3229233C3B30", "wuvwvwuvu"), 0L);
            // A negative saved time is treated like no time, which forces a fresh resolve on the
            // next `resolve` call.
            if(lastResolveTime < 0)
            {
                lastResolveTime = 0;
            }

            String hosts = SpCache.getString(HexXorCodec.decrypt("2425262A3238262A3536363D30", "wuuuvvuuv"), "");
            if(TextUtils.isEmpty(hosts))
            {
                return;
            }

            // The saved string holds entries split by one separator, and each entry holds a host
            // and an address split by a second separator.
            String[] array = hosts.split(HexXorCodec.decrypt("4C", "wuwuvvvuv"));
            if(array.length <= 0)
            {
                return;
            }

            for(String host : array)
            {
                String[] arr = host.split(HexXorCodec.decrypt("2909", "uuuuvuvwu"));
                // Malformed entries are skipped instead of failing the whole load.
                if(arr.length != 2)
                {
                    continue;
                }

                if(TextUtils.isEmpty(arr[0]) || TextUtils.isEmpty(arr[1]))
                {
                    continue;
                }

                resolvedHosts.put(arr[0], arr[1]);
            }
        }
        catch (Throwable t)
        {
            // Any failure keeps whatever entries were loaded before it.
            t.printStackTrace();
        }
    }

    /**
     * Example: with a timeout of 60000 ms and a last resolve at 1000, a call at 50000 skips a
     * cached host, and a call at 61000 resolves it again.
     */
    public synchronized void resolve(String url)
    {
        String host = extractHost(url);
        // Resolve when the host is unknown or the cached entries are outdated.
        if(!TextUtils.isEmpty(host) && (!isResolved(host) || lastResolveTime <= 0
                || System.currentTimeMillis() - lastResolveTime >= RemoteConfig.getInstance().getTimeoutMillis()))
        {
            // A lookup for this host is already queued, so no duplicate is submitted.
            if(pendingHosts.containsKey(host))
            {
                return;
            }

            if(!HttpClient.isNetworkAvailable())
            {
                return;
            }

            // Marked as pending before submitting, so a second call for the same host returns
            // early at the pending check.
            pendingHosts.put(host, "");

            ResolveTask task = new ResolveTask(host, new ResolveCallback() {
                @Override
                public void onFailure(String host) {
                    HostResolver.removePendingHost(HostResolver.this, host);
                }

                @Override
                public void onResolved(String host, String ip) {
                    HostResolver.putResolvedHost(HostResolver.this, host, ip);
                    // Removed only after the address is stored, so the host is never neither
                    // pending nor resolved at the same moment.
                    HostResolver.removePendingHost(HostResolver.this, host);
                }
            });

            RequestManager.getInstance().submit(task);
        }
    }

    /**
     * Lowercases the URL so cache keys do not depend on case. Unparseable input gives "", and a
     * URL without a host gives null, which `resolve` treats as empty.
     */
    public static String extractHost(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return "";
        }

        try
        {
            return Uri.parse(url.toLowerCase(Locale.ROOT)).getHost();
        }
        catch (Throwable t)
        {
            return "";
        }
    }

    /**
     * An entry with an empty address counts as unresolved.
     */
    public boolean isResolved(String host)
    {
        if(TextUtils.isEmpty(host))
        {
            return false;
        }

        if(!resolvedHosts.containsKey(host))
        {
            return false;
        }

        String ip = resolvedHosts.get(host);
        if(TextUtils.isEmpty(ip))
        {
            return false;
        }

        return true;
    }

    public String getResolvedHost(String host)
    {
        if(isResolved(host))
        {
            return resolvedHosts.get(host);
        }

        // Unknown hosts give "" rather than null.
        return "";
    }

    /**
     * Each success rewrites the whole saved map and the shared timestamp.
     */
    private synchronized void cacheHost(String host, String ip)
    {
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(ip))
        {
            return;
        }

        resolvedHosts.put(host, ip);
        lastResolveTime = System.currentTimeMillis();
        SpCache.putLong(updatedAtPrefKey, lastResolveTime);

        StringBuilder builder = new StringBuilder();
        for(Map.Entry<String, String> entry : resolvedHosts.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            {
                continue;
            }

            // Adds the separator only between entries, never before the first one.
            if(builder.length() > 0)
            {
                builder.append(HexXorCodec.decrypt("4D", "vuuwuvwww"));
            }

            builder.append(key)
                    .append(HexXorCodec.decrypt("09", "uvuwvvuuu"))
                    .append(value);
        }
        SpCache.putString(hostsPrefKey, builder.toString());
    }

    public static HostResolver getInstance()
    {
        return instance;
    }

    /**
     * Static bridges that the anonymous callback in `resolve` uses to reach the private
     * synchronized methods.
     */
    public static void removePendingHost(HostResolver resolver, String host)
    {
        resolver.clearPending(host);
    }

    public static void putResolvedHost(HostResolver resolver, String host, String ip)
    {
        resolver.cacheHost(host, ip);
    }

    private synchronized void clearPending(String host)
    {
        if(!TextUtils.isEmpty(host) && pendingHosts.containsKey(host))
        {
            pendingHosts.remove(host);
        }
    }
}
