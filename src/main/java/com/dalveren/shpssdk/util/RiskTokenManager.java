/*
 * Obtains Play Integrity standard tokens for the host app and hands them out as risk tokens. init
 * stores the host settings, configures RequestManager and prepares a token provider. When the
 * provider arrives, onProviderReady calls requestToken, and onTokenReceived stores the token in
 * memory and persists it through SpCache. getRiskTokenPair polls the in-memory token for up to the
 * poll interval, then falls back to the stored copy if it is recent enough. The SPSCallback
 * methods forward events to the host callback through runOnMain, while state moves from
 * NOT_STARTED through STARTING to ENABLED or DISABLED and each change is reported to
 * ErrorReporter.
 */
package com.dalveren.shpssdk.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.StandardIntegrityManager;
import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSExtCallbackAdapter;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.ShpssInstall;
import com.dalveren.shpssdk.network2.RequestManager;
import com.dalveren.shpssdk.config.RemoteConfig;
import com.dalveren.shpssdk.util.monitor.DisplayMonitor;
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager;
import com.dalveren.shpssdk.appinfo.DeviceInfo;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RiskTokenManager implements SPSCallback {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile RiskTokenManager instance;
    private volatile Context context = null;
    private SpsSdkCore.InitConfig settings = null;

    /**
     * Only NOT_STARTED lets init proceed; a failed precondition in init resets it to NOT_STARTED
     * so init can be retried.
     */
    private volatile ErrorReporter.TokenStatus state = ErrorReporter.TokenStatus.NOT_STARTED;
    /**
     * Set atomically in requestToken and cleared by both the success and failure handlers, so at
     * most one integrity request is in flight.
     */
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Set as soon as the prepare call is issued, before any provider exists.
     */
    private final AtomicBoolean prepared = new AtomicBoolean(false);
    /**
     * Set by logError and cleared by a successful token; while set, getRiskTokenPair skips polling
     * and goes straight to the stored token.
     */
    private final AtomicBoolean failed = new AtomicBoolean(false);

    /**
     * Turns the final init outcome into ENABLED or DISABLED, reports it, and notifies the host
     * through isReady.
     */
    private void updateReadyState(boolean ready) {
        state = ready ? ErrorReporter.TokenStatus.ENABLED : ErrorReporter.TokenStatus.DISABLED;
        ErrorReporter.reportTransition(1, state);
        this.isReady(ready);
    }

    public static RiskTokenManager getInstance() {
        if (instance == null) {
            synchronized (RiskTokenManager.class) {
                if (instance == null) {
                    instance = new RiskTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * token and tokenTime are the fresh pair, blanked when stale; cachedToken and cachedTime
     * mirror the last good token and are persisted and reloaded lazily.
     */
    private volatile StandardIntegrityManager.StandardIntegrityTokenProvider tokenProvider;
    private volatile String token;
    private volatile String cachedToken;
    private volatile long tokenTime;
    private volatile long cachedTime;
    /**
     * Bound to the main looper; null after a constructor failure, in which case runOnMain runs
     * callbacks on the calling thread and postToMain drops them.
     */
    private Handler handler;

    private RiskTokenManager() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Gets an object through a reflective static no-argument call whose class and method
            // names are decoded at runtime; context is kept only when the result is an
            // Application.
            Object app = ReflectUtil.invokeStaticByNameNoArg(HexXorCodec.decrypt("161B1205191F1158160705583615021C001E030C221F04131412", "wuvwvvuvw"), HexXorCodec.decrypt("15020704131B023605061B1C1517011F181B", "vwuvvuvwu"));
            if (app instanceof Application) {
                context = ((Application) app).getApplicationContext();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            handler = null;
        }
    }

    @Override
    public void isReady(boolean ready) {
        // settings is read inside the posted runnable, so an event is silently dropped if there is
        // no settings or callback when it runs.
        runOnMain(() -> {
            if (settings != null && settings.callback != null) {
                settings.callback.isReady(ready);
            }
        });
    }

    @Override
    public void spsLog(int level, String text) {
        SpsSdkCore.getInstance().log(level, text);
    }

    @Override
    public void onGetRiskTokenFail(int index, String err) {
        runOnMain(() -> {
            if (settings != null && settings.callback != null) {
                settings.callback.onGetRiskTokenFail(index, err);
            }
        });
    }

    @Override
    public void onGetRiskTokenSuccess(String token) {
        runOnMain(() -> {
            if (settings != null && settings.callback != null) {
                settings.callback.onGetRiskTokenSuccess(token);
            }
        });
    }

    @Override
    public void onVerifyCertificationFail(String errMsg) {
        runOnMain(() -> {
            if (settings != null && settings.callback != null) {
                settings.callback.onVerifyCertificationFail(errMsg);
            }
        });
    }

    @Override
    public void pollResult(SPSType result) {
        runOnMain(() -> {
            if (settings != null && settings.callback != null) {
                settings.callback.pollResult(result);
            }
        });
    }

    public void requestToken() {
        // Returns without work until onProviderReady has stored a provider; getAndSet lets only
        // one concurrent caller claim the request.
        if (tokenProvider == null || fetching.getAndSet(true)) return;
        try {
            long startAt = SystemClock.elapsedRealtime();
            String secureValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    HexXorCodec.decrypt("17181107181E12291F12", "vvuuwwvvv")
            );
            // The request hash is a hash of a value read from secure settings, so it depends on
            // context being set.
            String requestHash = CryptoUtils.hashString(secureValue);
            tokenProvider.request(
                    StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                            .setRequestHash(requestHash)
                            .build())
                    .addOnSuccessListener(response -> onTokenReceived(startAt, response))
                    .addOnFailureListener(this::onRequestFail);
        } catch (Throwable t) {
            logError(t);
        }
    }

    private void onTokenReceived(long t0, StandardIntegrityManager.StandardIntegrityToken response) {
        // Elapsed time from request to response, measured on the monotonic clock and recorded
        // through DeviceInfo.putUptime.
        long cost = SystemClock.elapsedRealtime() - t0;
        DeviceInfo.putUptime(cost);
        token = response.token();
        // Wall-clock time, because the persisted copy is later compared with
        // System.currentTimeMillis in loadStoredToken, including across restarts.
        tokenTime = System.currentTimeMillis();
        cachedToken = token;
        cachedTime = tokenTime;
        SpCache.putString(HexXorCodec.decrypt("45431242454E104147434C4F14454E1145434244124E47121046404143134247", "wuvvwwuvv"), cachedToken);
        SpCache.putLong(HexXorCodec.decrypt("4346151213124E41431340431410121446114641444F43414714134545101742", "wvvvvwwvu"), cachedTime);
        // Releasing the flag here is what lets a later stale check start a new request.
        fetching.set(false);
        failed.set(false);
    }

    private void onRequestFail(Exception e) {
        logError(e);
        // Releases the flag so the next stale poll can retry; failed stays set until a token
        // succeeds.
        fetching.set(false);
    }

    private void onProviderReady(long t0, StandardIntegrityManager.StandardIntegrityTokenProvider provider) {
        // Preparation time is recorded through DeviceInfo.putCounter before the first token is
        // requested.
        long cost = SystemClock.elapsedRealtime() - t0;
        DeviceInfo.putCounter(cost);
        tokenProvider = provider;
        requestToken();
    }

    private void logError(Throwable t) {
        // A null throwable is ignored; otherwise its text is persisted as the last error and
        // failed is raised.
        if (t != null) {
            SpCache.putString(HexXorCodec.decrypt("4445134312401313111342164E4541154543414E454013464417461142421044", "wwuvwvvuw"), t.toString());
            failed.set(true);
        }
    }

    public boolean isPrepared() {
        return prepared.get();
    }

    /**
     * Spins on the caller's thread. For example, with a poll interval of 2000 ms and no fresh
     * token, it loops for about 2 s, then returns the stored pair, or null if that pair is missing
     * or too old. The pair's second value is the token time in milliseconds as a decimal string.
     */
    public Pair<String, String> getRiskTokenPair() {
        Pair<String, String> result = null;
        if (isPrepared() && !isGrayFailed()) {
            long t0 = SystemClock.elapsedRealtime();
            long interval = RemoteConfig.getPollInterval();
            // Busy-wait for a fresh token until the poll interval elapses
            do {
                result = pollCachedToken();
            } while (result == null && (SystemClock.elapsedRealtime() - t0 <= interval));
        }
        return result != null ? result : loadStoredToken();
    }

    /**
     * True once init has finished, whether it succeeded or not.
     */
    public boolean isStateReady() {
        return state == ErrorReporter.TokenStatus.DISABLED
                || state == ErrorReporter.TokenStatus.ENABLED;
    }

    /**
     * Example: with a retry interval of 60000 ms and a token 61 s old, the token is blanked, a
     * refresh is started and null is returned, so getRiskTokenPair keeps polling until
     * onTokenReceived fills it or time runs out. Math.abs also treats a clock that moved backwards
     * as stale.
     */
    private Pair<String, String> pollCachedToken() {
        if (!TextUtils.isEmpty(token)) {
            long now = System.currentTimeMillis();
            if (Math.abs(now - tokenTime) > RemoteConfig.getRetryInterval()) {
                // Cleared before the refresh starts, so the stale token is never returned.
                // onTokenReceived repopulates it.
                token = "";
                tokenTime = 0;
                requestToken();
            }
        }
        return TextUtils.isEmpty(token) ? null : new Pair<>(token, Long.toString(tokenTime));
    }

    private Pair<String, String> loadStoredToken() {
        // Reads persistent storage at most once, while the cached token is empty; the class lock
        // keeps two callers from loading at the same time.
        if (TextUtils.isEmpty(cachedToken)) {
            synchronized (RiskTokenManager.class) {
                if (TextUtils.isEmpty(cachedToken)) {
                    cachedToken = SpCache.getString(HexXorCodec.decrypt("45401141454F134246434F4C17454F1246424247114D47131345414140104147", "wvuuwvvuw"), "");
                    cachedTime = SpCache.getLong(HexXorCodec.decrypt("4246161312124C41401240401511121646124741474E42414514104445131643", "vvuwwwuvv"), 0L);
                }
            }
        }
        if (!TextUtils.isEmpty(cachedToken)) {
            long interval = System.currentTimeMillis() - cachedTime;
            // A stored token older than the retry interval in either direction yields null, not an
            // outdated pair.
            if (Math.abs(interval) > RemoteConfig.getRetryInterval()) {
                return null;
            }
        }
        return !TextUtils.isEmpty(cachedToken) ? new Pair<>(cachedToken, Long.toString(cachedTime)) : null;
    }

    public void postToMain(Runnable action) {
        // Unlike runOnMain, this drops the action instead of running it inline when there is no
        // handler.
        if (handler != null && action != null) {
            handler.post(action);
        }
    }

    public void init(SpsSdkCore.InitConfig initSettings) {
        // Reported on every call, even when init has already run.
        ErrorReporter.reportStatus(128, ErrorReporter.TokenStatus.ENABLED);
        if (state != ErrorReporter.TokenStatus.NOT_STARTED) return;

        synchronized (RiskTokenManager.class) {
            if (state != ErrorReporter.TokenStatus.NOT_STARTED) return;
            state = ErrorReporter.TokenStatus.STARTING;
            boolean ready = true;
            ErrorReporter.reportTransition(1, state);

            // A null argument keeps any settings stored by an earlier attempt.
            if (initSettings != null) {
                settings = initSettings;
            }
            if (settings == null || context == null) {
                state = ErrorReporter.TokenStatus.NOT_STARTED;
                ErrorReporter.reportTransition(1, state);
                return;
            }

            try {
                // Error code 1001 or 1003 additionally triggers ShpssInstall initialisation with
                // the app key and region.
                if (getInstance().isNewerVersion()) {
                    ShpssInstall.getInstance().initInternal(settings.appKey, settings.region, true);
                }
                applySettings();
                requestIntegrityToken();
                postInit();
                FetchManager.getInstance().requestFetch(1);
            } catch (Throwable t) {
                SdkLog.error(t);
                t.printStackTrace();
                // Any throw in these steps ends in DISABLED; effects of steps that already
                // finished are not undone.
                ready = false;
            }
            updateReadyState(ready);
        }
    }

    private void applySettings() {
        RequestManager.getInstance().setEnvironment(settings.environment);
        if (!TextUtils.isEmpty(settings.appKey)) {
            RequestManager.getInstance().setHost(settings.appKey);
        }
        // settings.headers must be non-null; SSL is configured only when it has entries.
        if (!settings.headers.isEmpty()) {
            RequestManager.getInstance().configureSsl(settings.headers, settings.keyManagers);
        }
    }

    private void requestIntegrityToken() {
        // With no cloud project number, prepared stays false and getRiskTokenPair relies only on
        // the stored token.
        if (!hasCloudProject()) return;
        try {
            final RiskTokenManager self = this;
            long t0 = SystemClock.elapsedRealtime();
            StandardIntegrityManager.PrepareIntegrityTokenRequest prepareRequest = StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
                    .setCloudProjectNumber(settings.cloudProjectNumber)
                    .build();
            IntegrityManagerFactory
                    .createStandard(context)
                    .prepareIntegrityToken(prepareRequest)
                    .addOnSuccessListener(provider -> self.onProviderReady(t0, provider))
                    .addOnFailureListener(self::logError);
            // Set before the provider arrives; until then requestToken returns early and polling
            // simply times out.
            prepared.set(true);
        } catch (Throwable t) {
            logError(t);
        }
    }

    private void postInit() {
        // Time sync and display polling are deferred through DelayedTaskRunner rather than run
        // inside the init lock.
        DelayedTaskRunner.postTask(this::initSdk);
    }

    private void initSdk() {
        TimeSyncManager.init();
        DisplayMonitor display = DisplayMonitor.getInstance();
        display.configurePolling(settings.testMode, settings.sandbox, settings.timeoutMillis, settings.debugMode);
    }

    public void pollExtResult(Map<Integer, SPSExtType> result) {
        runOnMain(() -> {
            // Extended results reach only a callback that is an SPSExtCallbackAdapter; other
            // callbacks never see them.
            if (isExtCallback()) {
                SPSExtCallbackAdapter extCb = (SPSExtCallbackAdapter) settings.callback;
                extCb.pollResult(result);
            }
        });
    }

    public void runOnMain(Runnable action) {
        if (action != null) {
            if (handler != null) {
                handler.post(action);
            } else {
                action.run();
            }
        }
    }

    public String getRiskTokenServer() {
        return settings != null ? settings.serverUrl : null;
    }

    public String getBizId() {
        return settings != null ? settings.appKey : "";
    }

    public int getErrorCode() {
        // Without settings, StatusCode is read on every call; otherwise the first non-zero code is
        // cached in settings.retryCount and reused.
        if (settings == null) return StatusCode.getCode();
        if (settings.retryCount == 0) {
            settings.retryCount = StatusCode.getCode();
        }
        return settings.retryCount;
    }

    public boolean isNewerVersion() {
        return getErrorCode() == 1001 || getErrorCode() == 1003;
    }

    public boolean isErrorCode3001() {
        return getErrorCode() == 3001;
    }

    public void pollExtGrayResult(Map<Integer, SPSExtType> result) {
        runOnMain(() -> {
            if (isExtCallback()) {
                SPSExtCallbackAdapter extCb = (SPSExtCallbackAdapter) settings.callback;
                extCb.pollGrayResult(result);
            }
        });
    }

    public boolean isExtCallback() {
        return settings != null && settings.callback instanceof SPSExtCallbackAdapter;
    }

    public boolean isGrayFailed() {
        return failed.get();
    }

    public String getRiskTokenExtra() {
        return settings != null ? settings.region : null;
    }

    public boolean hasCloudProject() {
        // Dereferences settings without a null check; init calls it only after confirming settings
        // is set.
        return settings.cloudProjectNumber > 0;
    }

    public long getCloudProjectNumber() {
        return settings != null ? settings.cloudProjectNumber : 0;
    }

    public void setContext(Context ctx) {
        // The first non-null context wins, preferring its application context; later calls change
        // nothing.
        if (context == null) {
            synchronized (RiskTokenManager.class) {
                if (context == null && ctx != null) {
                    context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebugMode() {
        // Returns the useHttps setting, false when there are no settings.
        return settings != null && settings.useHttps;
    }
}
