/*
 * Holds the shared settings for outgoing requests: a task executor, an optional HTTP proxy and an
 * SSL configuration. It passes itself, together with a RequestOptions, to each new
 * DownloadTaskImpl so the task can read them. configureSsl and setSSLSocketFactory return this for
 * chaining. isNetworkAvailable is static and takes its Context from RiskTokenManager.
 */
package com.dalveren.shpssdk.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.network.TaskExecutor;
import com.dalveren.shpssdk.download.task.DownloadTask;
import com.dalveren.shpssdk.download.task.DownloadTaskImpl;
import com.dalveren.shpssdk.http.ssl.SslUtils;
import com.dalveren.shpssdk.network.request.RequestOptions;
import com.dalveren.shpssdk.util.RiskTokenManager;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;

public final class HttpClient {
    private final TaskExecutor dispatcher = new TaskExecutor();
    private Proxy proxy;
    private final SslUtils sslConfig = new SslUtils();

    private RequestOptions buildRequest(String url) {
        return new RequestOptions.Builder().url(url).build();
    }

    public static boolean isNetworkAvailable() {
        Context context = RiskTokenManager.getInstance().getContext();

        if (context != null) {
            try {
                // Any failure here, including a failed cast of the returned service, is caught and
                // leads to false.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(HexXorCodec.decrypt("1419191B1216011C031E020E", "wvwuwuuuu"))).getActiveNetworkInfo();
                
                if (activeNetworkInfo != null) {
                    return activeNetworkInfo.isAvailable();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Also returns false when no Context is set or there is no active network.
        return false;
    }

    public void setProxyAddress(String addressStr, int port) {
        // InetSocketAddress tries to resolve the name immediately, and a port outside 0 to 65535
        // throws IllegalArgumentException.
        this.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(addressStr, port));
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    public HttpClient configureSsl(HashMap<String, String> sslParams, KeyManager[] keyManagers) {
        this.sslConfig.init(sslParams, keyManagers);
        return this;
    }

    public DownloadTask newCall(RequestOptions request) {
        return new DownloadTaskImpl(this, request);
    }

    /**
     * Shortcut for newCall with options that carry only the URL, so every other option keeps its
     * builder default.
     */
    public DownloadTask newRequest(String url) {
        return new DownloadTaskImpl(this, buildRequest(url));
    }

    public TaskExecutor getDispatcher() {
        return this.dispatcher;
    }

    public HttpClient setSSLSocketFactory(SSLSocketFactory factory) {
        this.sslConfig.setSocketFactory(factory);
        return this;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return this.sslConfig.getSocketFactory();
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
