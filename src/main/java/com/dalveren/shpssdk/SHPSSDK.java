package com.dalveren.shpssdk;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.SpsSdkCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The security SDK's entry point for the app: init, the risk token, the soft token (one-time
 * password) set up with softTokenInit and plantSeed, the long token, the device risk checks and
 * the signature its own requests carry. Each call goes to SpsSdkCore.
 */
public class SHPSSDK {
    /** Name of the request parameter that carries the native signature of an SDK request. */
    private static final String DEFENSE_SIGN_KEY = "sign";

    private static volatile SHPSSDK instance;

    public static SHPSSDK getInstance() {
        if (instance == null) {
            synchronized (SHPSSDK.class) {
                if (instance == null) {
                    instance = new SHPSSDK();
                }
            }
        }
        return instance;
    }

    public boolean init(SpsSdkCore.InitConfig config) {
        return SpsSdkCore.getInstance().init(config);
    }

    public boolean isInitialised() {
        return SpsSdkCore.getInstance().isReady();
    }

    /** The risk token: the server's session token, else a cached or status value. */
    public String getRiskToken(Context context) {
        return SpsSdkCore.getInstance().getToken(context);
    }

    public String getLongToken() {
        return SpsSdkCore.getInstance().getDeviceToken();
    }

    public List<SPSType> getRiskSync(Context context) {
        return SpsSdkCore.getInstance().getTypes(context);
    }

    /** The request the server needs to hand out the seed of this session; "" when none can be made. */
    public String softTokenInit(String sessionId) {
        return SpsSdkCore.getInstance().encodeString(sessionId);
    }

    /** Stores the seed the server sent for sessionId under uid; false when it can't be read. */
    public boolean plantSeed(String uid, String sessionId, String seed) {
        return SpsSdkCore.getInstance().verifySignature(uid, sessionId, seed);
    }

    /** The current one-time password of uid's planted seed; "" without one. */
    public String getSoftToken(String uid) {
        return SpsSdkCore.getInstance().decodeString(uid);
    }

    /**
     * Parameters that sign one SDK request: the native signature of the url and body, or none when
     * the native layer can't sign.
     */
    public Map<String, String> requestDefense(String url, byte[] body) {
        HashMap<String, String> params = new HashMap<>();
        try {
            String sign = NativeBridge.vuwuuwvw(url == null ? new byte[0] : url.getBytes(), body);
            if (!TextUtils.isEmpty(sign)) {
                params.put(DEFENSE_SIGN_KEY, sign);
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        return params;
    }
}
