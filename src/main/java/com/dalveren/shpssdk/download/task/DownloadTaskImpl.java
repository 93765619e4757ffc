package com.dalveren.shpssdk.download.task;

import com.dalveren.shpssdk.http.ssl.HttpConnection;
import com.dalveren.shpssdk.http.ssl.HttpConnectionBase;
import com.dalveren.shpssdk.http.ssl.HttpsConnection;
import com.dalveren.shpssdk.network.HostResolver;
import com.dalveren.shpssdk.network.request.RequestOptions;
import com.dalveren.shpssdk.network2.HttpClient;

/**
 * Runs a request on the client's dispatcher over HTTPS or plain HTTP as its url says, and lets
 * the host resolver note the host's address for later requests.
 */
public class DownloadTaskImpl implements DownloadTask {
    private final HttpClient client;
    private final RequestOptions request;

    public DownloadTaskImpl(HttpClient client, RequestOptions request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public void enqueue(DownloadCallback callback) {
        client.getDispatcher().execute(() -> {
            String url = request.getUrl();
            HostResolver.getInstance().resolve(url);
            HttpConnectionBase connection = url.toLowerCase().startsWith("https:")
                    ? new HttpsConnection(client, request)
                    : new HttpConnection(client, request);
            connection.run(callback);
        });
    }
}
