/*
 * Stand-in for the endpoint service SDK's network helper (not served): the kind of the active network,
 * and listeners told when it changes (watched from the first getNetworkType call on).
 */
package com.dalveren.sz.endpoint.endpointservice.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.concurrent.CopyOnWriteArrayList;

import wq0.NetworkListener;

public final class NetWorkUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private static final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean watching = false;

    private NetWorkUtils() {
    }

    public static void addNetworkListener(NetworkListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** One of the NETWORK_ constants, or -1 when the system cannot tell. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        try {
            watch(cm);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps == null) {
                return NETWORK_NONE;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NETWORK_WIFI;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NETWORK_MOBILE;
            }
            return NETWORK_OTHER;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static synchronized void watch(ConnectivityManager cm) {
        if (watching) {
            return;
        }
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyChanged();
            }

            @Override
            public void onLost(Network network) {
                notifyChanged();
            }
        });
        watching = true;
    }

    private static void notifyChanged() {
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged();
        }
    }
}
