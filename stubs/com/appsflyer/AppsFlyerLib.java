/*
 * Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt here): only the members the
 * app calls. It keeps what the app sets, gives this install a stable id, and answers start and
 * events at once without any network; no attribution or deep link ever arrives.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;
    private boolean debugLog;
    private final Map<String, Object> additionalData = new HashMap<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    /** Starting without a dev key fails, as the SDK's does; otherwise it succeeds at once. */
    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (key != null) devKey = key;
        if (listener == null) return;
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(41, "No dev key");
        } else {
            listener.onSuccess();
        }
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setAdditionalData(Map<String, ?> data) {
        if (data != null) additionalData.putAll(data);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        if (listener != null) listener.onSuccess();
    }

    /** A random id made on the first call and kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
