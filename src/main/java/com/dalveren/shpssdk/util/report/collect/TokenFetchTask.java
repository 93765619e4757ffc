package com.dalveren.shpssdk.util.report.collect;

import android.text.TextUtils;

import com.dalveren.shpssdk.callback.FailureListener;
import com.dalveren.shpssdk.config.RemoteConfig;
import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.network2.RequestManager;
import com.dalveren.shpssdk.network2.ResponseCallback;
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager;
import com.dalveren.shpssdk.upload.multipart.StringFormWriter;
import com.dalveren.shpssdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * Sends one device report and takes the risk token the server answers with. The listener hears
 * onCancel first, to add its last events; the events collected so far then go out as one JSON
 * object by event code, at the stage given (1 init, 2 and 3 a token that got old, 4 a retry).
 * A 200 answer with a token makes it the session token (updateSession) and starts its age, then
 * onMessage gets the answer; anything else goes to onError with the status and body.
 */
public class TokenFetchTask {
    /** Error code of an answer that has no token. */
    public static final int ERROR_NO_TOKEN = -2;

    private final int stage;
    private final FailureListener listener;

    public TokenFetchTask(int stage, FailureListener listener) {
        this.stage = stage;
        this.listener = listener;
    }

    public void start() {
        listener.onCancel();
        String body = JsonUtil.toJsonString(EventReporter.getInstance().drain());
        RequestManager.getInstance().sendTracked(stage, new StringFormWriter(body), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String content = response.getContent();
                String token = "";
                try {
                    token = new JSONObject(content).optString("token");
                } catch (Throwable t) {
                    // not JSON: no token
                }
                if (TextUtils.isEmpty(token)) {
                    listener.onError(ERROR_NO_TOKEN, content);
                    return;
                }
                RemoteConfig.getInstance().updateSession(false, token);
                RemoteConfig.getInstance().setLastUpdateTime(TimeSyncManager.getSyncedTimeMillis());
                listener.onMessage(content);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                listener.onError(statusCode, message);
            }

            @Override
            public void onCancel() {
                listener.onError(-1, "cancelled");
            }
        });
    }
}
