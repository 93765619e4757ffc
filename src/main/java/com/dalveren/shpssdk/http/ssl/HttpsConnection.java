/*
 * Adapts an HttpsURLConnection to the HttpConnectionBase lifecycle with the same call order as the
 * plain HTTP adapter, plus TLS setup. configure casts and stores the connection, installs the
 * socket factory returned by SslFactoryHolder, and sets the method, caching, HttpConfig timeouts
 * and three runtime-decoded headers. It may also install a hostname verifier, and it sets no
 * chunked streaming mode. Every later method except disconnect relies on the stored field, so
 * configure must come first. writeBody opens the request stream into the base class's output field
 * for the shared FormPartWriter, and getResponse or fetchResponse turn the status, headers and
 * content length into an HttpResponse.
 */
package com.dalveren.shpssdk.http.ssl;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.network2.HttpClient;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.upload.multipart.FormPartWriter;
import com.dalveren.shpssdk.upload.multipart.IoUtils;
import com.dalveren.shpssdk.download.task.DownloadCallback;
import com.dalveren.shpssdk.download.task.ProgressListener;
import com.dalveren.shpssdk.network.request.RequestOptions;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsConnection extends HttpConnectionBase {
    private HttpsURLConnection httpsConnection;
    /**
     * Handed to the form writer in writeBody; null when the two-argument constructor is used.
     */
    private ProgressListener body;
    public HttpsConnection(HttpClient httpClient, RequestOptions requestOptions) {
        super(httpClient, requestOptions);
    }
    public HttpsConnection(HttpClient httpClient, RequestOptions requestOptions, ProgressListener body) {
        super(httpClient, requestOptions);
        this.body = body;
    }
    /**
     * Reads the platform default verifier each time a handshake asks, not when configure runs, so
     * a default installed later still applies to this connection.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
    @Override
    public void onStart() {
    }
    @Override
    public void logRequest() {
        IoUtils.logRequest(output, url);
    }
    @Override
    public HttpResponse getResponse() throws IOException {
        Map<String, List<String>> headers = null;
        // A header read failure is printed and swallowed, leaving headers null; getResponseCode is
        // outside the try, so its IOException still propagates.
        try {
            headers = httpsConnection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HttpResponse(httpsConnection.getResponseCode(), url, headers, HttpConfig.getUserAgent(), httpsConnection.getContentLength());
    }
    @Override
    public void sendBody() throws IOException {
        writeBody();
    }
    @Override
    public void onEnd() {
    }
    @Override
    public void configure(URLConnection connection, String method) throws ProtocolException {
        this.httpsConnection = (HttpsURLConnection)connection;
        // The factory has to be in place before the connection opens, because its sockets carry
        // out this connection's TLS handshake.
        this.httpsConnection.setSSLSocketFactory(SslFactoryHolder.getSSLSocketFactory());
        this.httpsConnection.setRequestMethod(method);
        this.httpsConnection.setUseCaches(true);
        this.httpsConnection.setConnectTimeout(HttpConfig.getTimeout());
        this.httpsConnection.setReadTimeout(HttpConfig.getTimeout());
        // Header names and values are decoded at runtime by HexXorCodec from the given key
        // strings.
        this.httpsConnection.setRequestProperty(HexXorCodec.decrypt("361414100603583A17191002141112", "wwwuvwuvv"), HexXorCodec.decrypt("0F1D5B3539", "uuvvwwvuv"));
        this.httpsConnection.setRequestProperty(HexXorCodec.decrypt("341D1604051302", "wuwvvvvuw"), HttpConfig.getUserAgent());
        this.httpsConnection.setRequestProperty(HexXorCodec.decrypt("351819181215021C1A18", "vwwvwvvuu"), HexXorCodec.decrypt("3D1213055B361B1C0313", "vwvuvwwuu"));
        // When the flag is set, host names are checked by the platform's default verifier.
        if (HttpConfig.isHostnameVerificationEnabled()) {
            // The lambda defers to verifyHostname, so the decision is whatever the platform
            // default verifier returns for this host and session.
            httpsConnection.setHostnameVerifier((hostname, session) -> {
                return verifyHostname(hostname, session);
            });
        }
    }
    @Override
    public void disconnect() {
        // The null check lets disconnect be called before configure has stored a connection.
        if (httpsConnection != null) {
            httpsConnection.disconnect();
        }
    }
    @Override
    public void onCancel() {
    }
    @Override
    public void fetchResponse(DownloadCallback callback) throws IOException {
        Map<String, List<String>> headers = null;
        try {
            headers = httpsConnection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        callback.onSuccess(new HttpResponse(httpsConnection.getResponseCode(), url, headers, HttpConfig.getUserAgent(), httpsConnection.getContentLength()));
    }
    @Override
    public void writeBody() throws IOException {
        // Output must be enabled and the header below set before getOutputStream, since opening
        // the stream connects and fixes the request headers.
        httpsConnection.setDoOutput(true);
        String contentType = formatContentType(HttpConfig.getContentType());
        httpsConnection.setRequestProperty(HexXorCodec.decrypt("361A1B011219035B210C0510", "uuuuwwwvu"), contentType);
        output = new DataOutputStream(httpsConnection.getOutputStream());
        FormPartWriter writer = HttpConfig.getFormPartWriter();
        if (writer != null) {
            writer.setOutput(output);
            writer.setProgressListener(body);
        }
    }
}
