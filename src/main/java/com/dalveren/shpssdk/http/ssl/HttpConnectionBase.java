package com.dalveren.shpssdk.http.ssl;

import com.dalveren.shpssdk.download.task.DownloadCallback;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.network.request.RequestOptions;
import com.dalveren.shpssdk.network2.HttpClient;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * One HTTP exchange, run by run(): open the connection through the client's proxy, configure it,
 * add the request's parameters as headers, send the body when the request has one, hand the
 * answer to the callback, then close. The
 * subclasses hold the typed connection; this class keeps the request (HttpConfig), the client
 * (SslFactoryHolder), the body stream (output) and the answer's stream (url).
 */
public abstract class HttpConnectionBase {
    protected final HttpClient SslFactoryHolder;
    protected final RequestOptions HttpConfig;
    protected DataOutputStream output;
    protected InputStream url;

    public HttpConnectionBase(HttpClient httpClient, RequestOptions requestOptions) {
        this.SslFactoryHolder = httpClient;
        this.HttpConfig = requestOptions;
    }

    public abstract void onStart();

    public abstract void logRequest();

    public abstract HttpResponse getResponse() throws IOException;

    public abstract void sendBody() throws IOException;

    public abstract void onEnd();

    public abstract void configure(URLConnection connection, String method) throws ProtocolException;

    public abstract void disconnect();

    public abstract void onCancel();

    public abstract void fetchResponse(DownloadCallback callback) throws IOException;

    public abstract void writeBody() throws IOException;

    /** The content type with the charset the body is written in. */
    protected String formatContentType(String contentType) {
        return contentType + "; charset=" + HttpConfig.getUserAgent();
    }

    /** Errors before the answer go to callback.onError; the streams are closed either way. */
    public void run(DownloadCallback callback) {
        try {
            onStart();
            Proxy proxy = SslFactoryHolder.getProxy();
            URL target = new URL(HttpConfig.getUrl());
            URLConnection connection = proxy == null ? target.openConnection() : target.openConnection(proxy);
            configure(connection, HttpConfig.getMethod());
            if (HttpConfig.getParams() != null) {
                for (Map.Entry<String, String> param : HttpConfig.getParams().entrySet()) {
                    connection.setRequestProperty(param.getKey(), param.getValue());
                }
            }
            if (HttpConfig.getFormPartWriter() != null) {
                sendBody();
                if (output != null) output.flush();
            }
            int status = ((HttpURLConnection) connection).getResponseCode();
            url = status >= 400 ? ((HttpURLConnection) connection).getErrorStream() : connection.getInputStream();
            fetchResponse(callback);
            onEnd();
        } catch (Exception e) {
            onCancel();
            callback.onError(e);
        } finally {
            logRequest();
            disconnect();
        }
    }
}
