/*
 * A process-wide facade. init stores the log callback, points RiskTokenManager at the context and
 * refuses to continue outside the main process unless debugMode is set. Only then does it
 * initialize RiskTokenManager. The other public methods delegate to RiskTokenManager2,
 * DisplayMonitor, SecureRequestCodec or ErrorReporter. Several of them first hand the context to
 * RiskTokenManager, so they work even before init.
 */
package com.dalveren.shpssdk.util;

import android.content.Context;
import android.util.Log;

import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSExtResultCallback;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.util.monitor.DisplayMonitor;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.KeyManager;

public class SpsSdkCore {

    private final static String initLogText;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private volatile static SpsSdkCore instance = null;
    /**
     * This is null until init runs, so log silently drops every message before then.
     */
    private SPSCallback callback;

    static {
        initLogText = HexXorCodec.decrypt("242725273223", "wwvwvwuuv");
    }

    private SpsSdkCore() {
    }

    public static SpsSdkCore getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (SpsSdkCore.class) {
                if (instance == null) {
                    instance = new SpsSdkCore();
                }
            }
        }
        return instance;
    }

    public boolean init(InitConfig config) {
        try {
            // This runs first, before the process check, so it happens even when init later
            // returns false.
            ErrorReporter.report(128, ErrorReporter.TokenStatus.INIT);
            callback = config.callback;
            // The context is stored before the process check, so RiskTokenManager has it even if
            // init stops early.
            RiskTokenManager.getInstance().setContext(config.context);
            // Outside debugMode, a secondary process returns false here and RiskTokenManager.init
            // is never called.
            if (!config.debugMode && !DeviceInfo.isMainProcess(config.context)) {
                log(Log.WARN, HexXorCodec.decrypt("1F1B56", "vuvuvwvwu") + DeviceInfo.getProcessName(config.context));
                return false;
            }
            // Level 6 is the value of Log.ERROR.
            log(6, initLogText);

            RiskTokenManager.getInstance().init(config);
            return true;
        } catch (Throwable th) {
            // A failure inside init is sent to the callback at level 6 and printed, and init then
            // returns false.
            log(6, Log.getStackTraceString(th));
            th.printStackTrace();
        }
        return false;
    }

    /** Forwards a log line to the registered callback; level 7 is never forwarded. */
    public void log(int logForm, String string) {
        try {
            SPSCallback spsCallback = callback;
            if (spsCallback != null && logForm != 7) {
                // A null message is forwarded as "" rather than null.
                spsCallback.spsLog(logForm, string == null ? "" : string);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The context is stored before the request, and the timeout is passed to RiskTokenManager2
     * unchanged.
     */
    public void requestRiskToken(Context context, SPSRiskTokenCallback tokenCallback, int timeout) {
        RiskTokenManager.getInstance().setContext(context);
        RiskTokenManager2.getInstance().getToken(tokenCallback, timeout);
    }

    public byte[] encryptBytes(byte[] data, boolean fixTrunc) {
        // Returns whatever RiskTokenManager2.decryptBytes produces for the same two arguments.
        return RiskTokenManager2.getInstance().decryptBytes(data, fixTrunc);
    }

    public String getDeviceToken() {
        return RiskTokenManager2.getInstance().getDeviceToken();
    }

    public String getToken(Context context) {
        RiskTokenManager.getInstance().setContext(context);
        // After storing the context, this returns RiskTokenManager2's fallback token rather than
        // requesting a fresh one.
        return RiskTokenManager2.getInstance().getFallbackToken();
    }

    public List<SPSExtType> getExtTypes(Context context) {
        return DisplayMonitor.getInstance().getExtTypes(context);
    }

    public List<SPSType> getTypes(Context context) {
        return DisplayMonitor.getInstance().getTypes(context);
    }

    public String encodeString(String text) {
        // Delegates to SecureRequestCodec.fetchSessionKey.
        return SecureRequestCodec.fetchSessionKey(text);
    }

    public String getSdkInfo() {
        return ErrorReporter.report();
    }

    public String getUuid(Context context, String key, boolean fixTrunc) {
        RiskTokenManager.getInstance().setContext(context);
        // The key and fixTrunc are passed through, and the result comes from
        // RiskTokenManager2.resolveValue.
        return RiskTokenManager2.getInstance().resolveValue(key, fixTrunc);
    }

    public boolean isReady() {
        return RiskTokenManager.getInstance().isStateReady();
    }

    public String decodeString(String text) {
        // Delegates to SecureRequestCodec.buildEncryptedRequest.
        return SecureRequestCodec.buildEncryptedRequest(text);
    }

    public void requestResult(Context context, SPSResultCallback resultCallback) {
        DisplayMonitor.getInstance().queryTypesAsync(context, resultCallback);
    }

    public String getAppInfo() {
        return RiskTokenManager2.getInstance().getCachedToken();
    }

    public boolean verifySignature(String signature, String filePath, String sdkInfo) {
        // The result is the boolean from SecureRequestCodec.decryptAndStore with the arguments in
        // the same order.
        return SecureRequestCodec.decryptAndStore(signature, filePath, sdkInfo);
    }

    public void requestExtInfo(Context context, SPSExtResultCallback resultCallback) {
        DisplayMonitor.getInstance().queryExtTypesAsync(context, resultCallback);
    }

    /**
     * A mutable holder read by init. headers, params and environment start as empty maps, so
     * callers can add entries without null checks. keyManagers stays null unless set.
     */
    public static class InitConfig {
        public Context context;
        public SPSCallback callback;
        public boolean debugMode;
        public boolean useHttps;
        public String appKey;
        public String region;
        public boolean testMode;
        public boolean skipVerify;
        public HashMap<String, String> headers = new HashMap<>();
        public HashMap<String, String> params = new HashMap<>();
        public String serverUrl;
        public boolean sandbox;
        public KeyManager[] keyManagers = null;
        public long timeoutMillis;
        public long cacheExpiry;
        public int retryCount;
        /** The Play Integrity cloud project; 0 (the default) uses no integrity token. */
        public long cloudProjectNumber;
        /** Params sent with every SDK request besides the fixed ones. */
        public HashMap<String, String> environment = new HashMap<>();
    }
}
