/*
 * Process-wide singleton that sends GET requests through one HttpClient. A shared parameter map is
 * seeded with device fields at construction and extended by addDefaultParams. buildParams copies
 * that map into every request, together with the entries SHPSSDK.requestDefense returns for the
 * URL and body. setHost sets the base URL that sendTracked and sendWithHost extend. Every send
 * path ends in sendWithTimeout, which enqueues the call and maps its outcome onto a
 * ResponseCallback.
 */
package com.dalveren.shpssdk.network2;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.SHPSSDK;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.network.TaskExecutor;
import com.dalveren.shpssdk.upload.multipart.FormPartWriter;
import com.dalveren.shpssdk.download.task.DownloadCallback;
import com.dalveren.shpssdk.network.core.config.HttpConfig;
import com.dalveren.shpssdk.network.request.RequestOptions;
import com.dalveren.shpssdk.network.request.RequestParams;
import com.dalveren.shpssdk.util.DeviceInfo;
import com.dalveren.shpssdk.util.RiskTokenManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManager;

public class RequestManager {
    private static final String TAG = "vwvwwuwvw";
    /**
     * ConcurrentHashMap rejects null keys and values, so a null device field or a null extra entry
     * throws NullPointerException.
     */
    private final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
    private String host;
    private final HttpClient httpClient = new HttpClient();
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile RequestManager instance;
    private String url;

    private RequestManager() {
        params.put(HexXorCodec.decrypt("06131C201305061C181B", "uwwvvwuuw"), HexXorCodec.decrypt("42404745", "wuwuuuwwu"));
        params.put(HexXorCodec.decrypt("1805", "wvuvvvwvu"), HexXorCodec.decrypt("17181207191E12", "vvvuvwvww"));
        params.put(HexXorCodec.decrypt("1A06011205", "uuwwwwvvw"), DeviceInfo.getSdkVersion() + "");
        params.put(HexXorCodec.decrypt("1A1811131A", "wwuvvwuuv"), DeviceInfo.getModel());
        params.put(HexXorCodec.decrypt("1407171813", "vuvvwuuvu"), DeviceInfo.getBrand());
    }

    private RequestParams.Params buildParams(String url, FormPartWriter body) {
        RequestParams.Params requestParams = new RequestParams.Params();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            requestParams.put(entry.getKey(), entry.getValue());
        }
        // The defense entries are computed from the URL and the body's describe() text only, and a
        // null body throws NullPointerException.
        for (Map.Entry<String, String> defenseEntry : SHPSSDK.getInstance().requestDefense(url, body.describe().getBytes()).entrySet()) {
            requestParams.put(defenseEntry.getKey(), defenseEntry.getValue());
        }
        return requestParams;
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void configure(HashMap<String, String> sslParams) {
        configureSsl(sslParams, null);
    }

    public void configureSsl(HashMap<String, String> sslParams, KeyManager[] keyManagers) {
        if (sslParams != null && sslParams.size() > 0) {
            this.httpClient.configureSsl(sslParams, keyManagers);
        }
    }

    public void setHost(String newHost) {
        if (!TextUtils.isEmpty(newHost)) {
            this.host = newHost;
            // The stored url is lowercased only when it already starts with a scheme; otherwise
            // the prefix is placed before the host as given. An empty or null host leaves both
            // fields unchanged.
            this.url = newHost.toLowerCase(Locale.ROOT);
            // Prefix a scheme when the host has none
            if (!this.url.startsWith(HexXorCodec.decrypt("1E020105064D5858", "vvuuuwwwv")) && !this.url.startsWith(HexXorCodec.decrypt("1E0101064F5959", "vuuvuvvww"))) {
                this.url = HexXorCodec.decrypt("1F030205054D5A59", "wwvuvwuvv") + newHost;
            }
        }
    }

    public String getHost() {
        return this.host;
    }

    public void addDefaultParams(HashMap<String, String> extraParams) {
        this.params.put(HexXorCodec.decrypt("351A1B03121B015A220F0510", "vuuwwuuwv"), HexXorCodec.decrypt("03130F0258061A141C19", "wvwvwvvuu"));
        // Each call replaces this entry with a new random UUID.
        this.params.put(HexXorCodec.decrypt("061D1A0610125A02041416101F11", "uuuvuwwvv"), UUID.randomUUID().toString());
        this.params.put(HexXorCodec.decrypt("1406073E11", "uvwwuuuuv"), RiskTokenManager.getInstance().getErrorCode() + "");
        if (extraParams != null && !extraParams.isEmpty()) {
            // Extras go in last, so they replace the three entries above when keys collide.
            this.params.putAll(extraParams);
        }
    }

    public void setEnvironment(HashMap<String, String> environment) {
        addDefaultParams(environment);
    }

    public void sendTo(String url, FormPartWriter body, ResponseCallback callback) {
        sendWithDefaultTimeout(url, buildParams(url, body), body, callback);
    }

    public void sendQuick(String url, FormPartWriter body, ResponseCallback callback) {
        // Appends a fixed suffix to the caller's URL and uses a timeout of 5000 instead of the
        // default 13000.
        String quickUrl = url + HexXorCodec.decrypt("58181F1B1F590507", "wuvuvvwwu");
        sendWithTimeout(quickUrl, buildParams(quickUrl, body), body, 5000, callback);
    }

    public void sendTracked(int stage, FormPartWriter body, ResponseCallback callback) {
        StringBuilder sb = new StringBuilder();
        // Without a prior setHost the base starts empty, so only the path suffix is sent.
        sb.append(this.url == null ? "" : this.url);
        sb.append(HexXorCodec.decrypt("5A034559041D060610165A0413071A0401", "uuvvwuvuu"));
        String trackUrl = sb.toString();
        RequestParams.Params requestParams = buildParams(trackUrl, body);
        // Added after buildParams, so this stage value and the timestamp below are not part of
        // what requestDefense receives.
        requestParams.put(HexXorCodec.decrypt("07190602230C0713", "wvuvwuwvu"), String.valueOf(stage));
        requestParams.put(HexXorCodec.decrypt("040F131003", "wuwuwvvwu"), String.valueOf(System.currentTimeMillis()));
        sendWithDefaultTimeout(trackUrl, requestParams, body, callback);
    }

    public void sendWithDefaultTimeout(String url, RequestParams.Params requestParams, FormPartWriter body, ResponseCallback callback) {
        sendWithTimeout(url, requestParams, body, 13000, callback);
    }

    public void sendWithTimeout(String url, RequestParams.Params requestParams, FormPartWriter body, int timeout, final ResponseCallback callback) {
        // An empty URL never reaches the network; the callback gets -1 at once, on the calling
        // thread.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(-1, HexXorCodec.decrypt("3E1A060257331A06020F", "vuuvwvwvv"));
            }
            return;
        }
        // Always a GET, with both the params and the body handed to RequestOptions.
        RequestOptions requestOptions = new RequestOptions.Builder().url(url).method(HttpConfig.Type.GET).params(requestParams).body(body).timeout(timeout).build();
        this.httpClient.newCall(requestOptions).enqueue(new DownloadCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (callback != null) {
                    int statusCode = response.getStatusCode();
                    // Only exactly 200 counts as success; a 204, for example, goes to onFailure
                    // with the status and response.toString().
                    if (statusCode == 200) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(statusCode, response.toString());
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    // -919 marks a transport exception, keeping it distinct from HTTP statuses and
                    // from the -1 used for an empty URL.
                    callback.onFailure(-919, e.toString());
                }
            }
        });
    }

    public void submit(Runnable task) {
        executeTask(task);
    }

    public void executeTask(Runnable task) {
        // A null task or a missing dispatcher is dropped silently.
        if (task != null) {
            TaskExecutor dispatcher = this.httpClient.getDispatcher();
            if (dispatcher != null) {
                dispatcher.execute(task);
            }
        }
    }

    public void sendWithHost(FormPartWriter body, ResponseCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.url == null ? "" : this.url);
        // Built from the base URL like sendTracked, but sent through sendTo with the default
        // timeout and no stage or timestamp.
        sb.append(HexXorCodec.decrypt("5A004659151A1B101E12", "uvuvvuuvw"));
        sendTo(sb.toString(), body, callback);
    }

    public static final class RequestStatus {
        public static final int STATE_CANCELLED = 3;
        public static final int STATE_FAILED = 2;
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_SUCCESS = 4;
    }

    public static final class ParamKeys {
        public static final String KEY_PRIMARY = HexXorCodec.decrypt("5903455A061D050410155A0410051A0703", "vuvuuuuwu");
        public static final String KEY_SECONDARY = HexXorCodec.decrypt("5A01465A15191B101E12", "uwuuvvuvw");
        public static final String KEY_TERTIARY = HexXorCodec.decrypt("58181F1B1E5A0407", "wuvuwuvww");

        private ParamKeys() {
        }
    }
}
