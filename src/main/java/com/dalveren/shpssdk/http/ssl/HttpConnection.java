/*
 * Adapts a plain HttpURLConnection to the HttpConnectionBase lifecycle. configure must run first:
 * it casts and stores the connection, and every later method except disconnect dereferences that
 * field. configure also sets the method, caching, timeouts from HttpConfig, 1024-byte chunked
 * streaming and three request headers. sendBody delegates to writeBody, which opens the request
 * stream into the base class's output field and gives it, with the progress listener, to the
 * shared FormPartWriter. getResponse returns the status, headers and length as an HttpResponse,
 * and fetchResponse hands the same value to a DownloadCallback.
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
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpConnection extends HttpConnectionBase {
    private HttpURLConnection connection;
    /**
     * Passed to the form writer in writeBody; stays null when the two-argument constructor is
     * used.
     */
    private ProgressListener body;
    public HttpConnection(HttpClient httpClient, RequestOptions requestOptions) {
        super(httpClient, requestOptions);
    }
    public HttpConnection(HttpClient httpClient, RequestOptions requestOptions, ProgressListener body) {
        super(httpClient, requestOptions);
        this.body = body;
    }
    @Override
    public void onStart() {
    }
    @Override
    public void logRequest() {
        IoUtils.logRequest(output, url);
    }
    @Override
    public HttpResponse getResponse() throws IOException  {
        Map<String, List<String>> headers = null;
        // A failure while reading headers is printed and swallowed, so the response is built with
        // null headers; getResponseCode is outside the try, so its IOException still reaches the
        // caller.
        try {
            headers = connection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HttpResponse(connection.getResponseCode(), url, headers, HttpConfig.getUserAgent(), connection.getContentLength());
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
        this.connection = (HttpURLConnection)connection;
        this.connection.setRequestMethod(method);
        this.connection.setUseCaches(true);
        this.connection.setConnectTimeout(HttpConfig.getTimeout());
        this.connection.setReadTimeout(HttpConfig.getTimeout());
        // Chunked mode lets the body stream without a known length, and it has to be set before
        // the connection opens, which is why it is set here in configure.
        this.connection.setChunkedStreamingMode(1024);
        // Both the header name and its value are decoded at runtime by HexXorCodec from the given
        // key strings.
        this.connection.setRequestProperty(HexXorCodec.decrypt("361614130502583A16191202171213", "wuwvuvuvw"), HexXorCodec.decrypt("0D1F5B3439", "wwvwwuwww"));
        this.connection.setRequestProperty(HexXorCodec.decrypt("351E1405061202", "vvuwuwvvv"), HttpConfig.getUserAgent());
        this.connection.setRequestProperty(HexXorCodec.decrypt("361A18191016011E191B", "uuvwuuuwv"), HexXorCodec.decrypt("3E1010075834191E0310", "uuuwuuuwu"));
    }
    @Override
    public void disconnect() {
        // The null check lets disconnect be called before configure has stored a connection.
        if (connection != null) {
            connection.disconnect();
        }
    }
    @Override
    public void onCancel() {
    }
    @Override
    public void fetchResponse(DownloadCallback callback) throws IOException {
        Map<String, List<String>> headers = null;
        try {
            headers = connection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        callback.onSuccess(new HttpResponse(connection.getResponseCode(), url, headers, HttpConfig.getUserAgent(), connection.getContentLength()));
    }
    @Override
    public void writeBody() throws IOException {
        // Output must be enabled and the header on the next line set before getOutputStream,
        // because opening the stream connects and request headers can then no longer change.
        connection.setDoOutput(true);
        String contentType = formatContentType(HttpConfig.getContentType());
        connection.setRequestProperty(HexXorCodec.decrypt("361A1B0213180258230C0510", "uuuvvvvuw"), contentType);
        output = new DataOutputStream(connection.getOutputStream());
        FormPartWriter writer = HttpConfig.getFormPartWriter();
        // With no writer configured, the stream is still opened but nothing here hands it on.
        if (writer != null) {
            writer.setOutput(output);
            writer.setProgressListener(body);
        }
    }
}
