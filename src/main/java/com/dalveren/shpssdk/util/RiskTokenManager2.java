/*
 * Produces a risk token for callers, with collection and network work on a private HandlerThread
 * driven by message codes, and a second HandlerThread that only runs posted Runnables.
 * requestFetch sets the inFlight flag and queues a fetch. fetchToken then runs three collectors in
 * parallel, waits on a latch bounded by the remote ping interval, syncs remote config and starts a
 * TokenFetchTask whose listener updates the token, flags and session. getToken either answers at
 * once or registers the callback under a request id and dispatches it after a delay through
 * processToken. resolveToken builds the answer by falling back through the session id, the cached
 * token and a native status value.
 */
package com.dalveren.shpssdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.ResultParcel;
import com.dalveren.shpssdk.SHPSECSDBDataException;
import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.appinfo.TokenRequest;
import com.dalveren.shpssdk.callback.FailureListener;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.network2.RequestManager;
import com.dalveren.shpssdk.network2.ResponseCallback;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.upload.multipart.StringFormWriter;
import com.dalveren.shpssdk.config.RemoteConfig;
import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.device.environment.ReportTask;
import com.dalveren.shpssdk.util.report.collect.ContextInfoCollector;
import com.dalveren.shpssdk.device.environment.DeviceInfoCollector;
import com.dalveren.shpssdk.util.report.collect.FallbackInfoCollector;
import com.dalveren.shpssdk.util.report.collect.LocalInfoCollector;
import com.dalveren.shpssdk.util.report.collect.TokenFetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Lazily created singleton; it is its own Handler.Callback, so every message sent to workerHandler
 * is handled in handleMessage on the worker thread.
 */
public class RiskTokenManager2 implements Handler.Callback {

    // Handler message codes
    private static final int MSG_FETCH_TOKEN = 1919;
    /**
     * Runs requestToken(4) directly, skipping the collectors and the remote config sync that
     * fetchToken performs first.
     */
    private static final int MSG_RETRY = 191920;
    /**
     * obj carries the request id string that getToken registered in pendingCallbacks.
     */
    private static final int MSG_PROCESS = 191919;
    /**
     * obj carries the tag chosen by scheduleReport, which handleAction maps to an action code.
     */
    private static final int MSG_CHECK = 19191;

    /**
     * Set to an error description by the onError listener, and cleared by appendTokenHash once it
     * has been appended to a returned token.
     */
    private volatile String token = null;
    private static volatile RiskTokenManager2 instance;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private HandlerThread callbackThread;
    private Handler callbackHandler;
    /**
     * Stays null until the first fetchToken creates it from the RiskTokenManager context, so
     * getDeviceSource returns null before that.
     */
    private ContextInfoCollector deviceSource = null;
    private final LocalInfoCollector localSource = new LocalInfoCollector();
    private final DeviceInfoCollector networkSource = new DeviceInfoCollector(true);
    private final FallbackInfoCollector fallbackSource = new FallbackInfoCollector();
    /**
     * Keyed by request id; every access synchronizes on the map itself because getToken and
     * dispatchResult run on different threads.
     */
    private final HashMap<String, TokenRequest> pendingCallbacks = new HashMap<>();
    /**
     * True from the first requestFetch until resetPending; while true, further requestFetch calls
     * return without queueing anything.
     */
    private final AtomicBoolean inFlight = new AtomicBoolean(false);
    private long startTime;
    /**
     * Time from launching the collectors to the last recorded collector completion; read through
     * getElapsed when the onCancel listener reports it.
     */
    private long elapsedMillis;

    /**
     * Each thread is set up in its own try block, so a failure leaves only that thread and its
     * handler null; callers check callbackHandler for null before using it.
     */
    private RiskTokenManager2() {
        try {
            workerThread = new HandlerThread(HexXorCodec.decrypt("06060458141A0513", "uvwuwuwvv"));
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper(), this);
        } catch (Throwable ignored1) {
            workerThread = null;
            workerHandler = null;
        }
        try {
            callbackThread = new HandlerThread(HexXorCodec.decrypt("040604581B0410", "wvwuvwwwv"));
            callbackThread.start();
            // No callback is passed, so this handler only runs Runnables posted through postTask,
            // postDelayedTask and removeTask.
            callbackHandler = new Handler(callbackThread.getLooper());
        } catch (Throwable ignored1) {
            callbackThread = null;
            callbackHandler = null;
        }
    }

    /**
     * Runs on the worker thread for MSG_FETCH_TOKEN, in this order: status and event reports,
     * device collection, parallel collectors, native state report, remote sync, bounded wait, then
     * the token request.
     */
    private void fetchToken(int actionCode) {
        try {
            startTime = SystemClock.elapsedRealtime();
            ErrorReporter.reportStatus(4, ErrorReporter.TokenStatus.START);

            EventReporter.getInstance()
                .report(4215, RiskTokenManager.getInstance().getErrorCode());
            EventReporter.getInstance()
                .report(4302, RiskTokenManager.getInstance().getBizId());
            EventReporter.getInstance().report(4350,
                RiskTokenManager.getInstance().getCloudProjectNumber());

            if (deviceSource == null) {
                deviceSource = new ContextInfoCollector(RiskTokenManager.getInstance().getContext());
            }
            deviceSource.execute();

            // The three collectors run concurrently through DelayedTaskRunner; deviceSource runs
            // synchronously above instead.
            List<ReportTask> taskQueue = new ArrayList<>();
            taskQueue.add(localSource);
            networkSource.addSdkInfo();
            taskQueue.add(networkSource);
            taskQueue.add(fallbackSource);

            long baseTime = SystemClock.elapsedRealtime();
            AtomicLong lastCompletionTime = new AtomicLong(baseTime);
            // One count per queued collector, three here; runTimed counts down exactly once per
            // task, even when the task throws.
            CountDownLatch latch = new CountDownLatch(taskQueue.size());

            ErrorReporter.trace(128,
                ErrorReporter.TokenStatus.withCount(taskQueue.size() + 2));

            for (ReportTask task : taskQueue) {
                DelayedTaskRunner.postTask(() -> runTimed(task, latch, lastCompletionTime));
            }

            // These run on the worker thread while the collectors are still executing, so their
            // time overlaps the wait below.
            NativeBridge.reportAppState();
            syncRemoteConfig();

            // Wait for the collectors, bounded by the configured timeout
            if (latch.getCount() > 0) {
                // If the collectors do not finish within the ping interval, await simply returns
                // and the fetch goes ahead with whatever finished.
                long timeout = RemoteConfig.getPingInterval();
                try {
                    latch.await(timeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt records the elapsed time as exactly the timeout, for example
                    // 3000 when the ping interval is 3000.
                    lastCompletionTime.set(timeout + baseTime);
                }
            }

            ErrorReporter.reportStatus(4, ErrorReporter.TokenStatus.DONE);
            SdkLog.verbose(HexXorCodec.decrypt("435A", "wvwvvuuwu") + ErrorReporter.defaultValue());

            // For example, with baseTime 10000 and the last collector finishing at 10450 the
            // result is 450; if none finished before the timeout it stays 0, because the
            // AtomicLong starts at baseTime.
            elapsedMillis = lastCompletionTime.get() - baseTime;

            requestToken(actionCode);
            // Stores the time since startTime, measured after requestToken has returned.
            SpCache.putLong(HexXorCodec.decrypt("0246", "vwwvvwwvu"), SystemClock.elapsedRealtime() - startTime);
        } catch (Throwable cause) {
            ErrorReporter.reportStatus(4, ErrorReporter.TokenStatus.FAILED);
            SdkLog.error(cause);
            resetPending();
        }
    }

    /**
     * The callback runs outside the lock, and the entry is removed only afterwards; a key that is
     * no longer registered makes the call a no-op, so a repeated dispatch of the same id does
     * nothing.
     */
    private void dispatchResult(String key) {
        TokenRequest callback;
        synchronized (pendingCallbacks) {
            callback = pendingCallbacks.get(key);
        }
        if (callback == null) return;
        if (callback.getCallback() != null) {
            callback.getCallback().onResult(resolveToken());
        }
        synchronized (pendingCallbacks) {
            pendingCallbacks.remove(key);
        }
    }


    /**
     * The listener decides the outcome: onMessage clears the token and flags, onError records the
     * error as the token, and onCancel reports timing and updates the session.
     */
    private void requestToken(int actionCode) {
        new TokenFetchTask(actionCode, new FailureListener() {
            @Override
            public void onMessage(String body) {
                // Both onMessage and onError clear inFlight, which allows the next requestFetch to
                // proceed.
                setToken(null);
                RemoteConfig.getInstance().clearFlags();
                ErrorReporter.reportStatus(8, ErrorReporter.TokenStatus.DONE);
                resetPending();
            }

            @Override
            public void onCancel() {
                ErrorReporter.reportStatus(8, ErrorReporter.TokenStatus.START);
                if (RiskTokenManager.getInstance().hasCloudProject()) {
                    Pair cloudPair = RiskTokenManager.getInstance().getRiskTokenPair();
                    if (cloudPair != null) {
                        EventReporter.getInstance().report(4351, cloudPair.first);
                        EventReporter.getInstance().report(4353, cloudPair.second);
                    }
                }

                // deviceSource is collected again here, after the fetch task reports back.
                getDeviceSource(RiskTokenManager2.this).collect();
                NativeBridge.createResult(4219, "" + getElapsed(RiskTokenManager2.this));

                // The stored value is read and then cleared with a null write, so it is forwarded
                // to the native side at most once per stored value.
                String deviceToken = RemoteConfig.getInstance()
                    .readAndMark(HexXorCodec.decrypt("050F5B021F1B10", "vuvvvvuuw"));
                if (!deviceToken.isEmpty()) {
                    NativeBridge.createResult(4242, deviceToken);
                    RemoteConfig.getInstance().putString(HexXorCodec.decrypt("060C5B021C1B13", "uvvvuvvvu"),
                        null);
                }
                RemoteConfig.getInstance()
                    .updateSession(true, NativeBridge.requestStatus());
            }

            @Override
            public void onError(int code, String message) {
                // For example, code 500 with message "x" gives "500", the separator, then "x"; an
                // empty message gives just "500". appendTokenHash later attaches this value to a
                // returned token.
                setToken(code + (TextUtils.isEmpty(message) ? ""
                    : HexXorCodec.decrypt("59", "uuvuvvuvv") + message));
                ErrorReporter.reportStatus(8, ErrorReporter.TokenStatus.FAILED);
                SdkLog.verbose(HexXorCodec.decrypt("4E5A", "vvwuvwwuu")
                    + code
                    + HexXorCodec.decrypt("5B", "wvuwvuvuu")
                    + (TextUtils.isEmpty(message) ? "" : message));
                resetPending();
            }
        }).start();
    }

    /**
     * Empty ids are ignored; otherwise the dispatch hops to the main thread through runOnMain, so
     * registered callbacks are invoked there.
     */
    private void processToken(String payload) {
        if (TextUtils.isEmpty(payload)) return;
        RiskTokenManager.getInstance().runOnMain(() -> dispatchResult(payload));
    }

    public static ContextInfoCollector getDeviceSource(RiskTokenManager2 inst) {
        return inst.deviceSource;
    }

    /**
     * Asks native code for a payload with 65533. Only result flag 3 with non-empty bytes leads to
     * an upload; every other case falls through to the final log of the flag.
     */
    private void syncRemoteConfig() {
        ErrorReporter.trace(128, ErrorReporter.TokenStatus.SYNC_REMOTE);

        ResultParcel result = NativeBridge.createEmptyResult(65533);
        if (result.resultFlags == 3) {
            byte[] data = result.rawValue;
            if (data != null && data.length > 0) {
                String encoded = "";
                try {
                    encoded = CryptoUtils.base64Encode(data);
                } catch (Throwable ignored) {
                    SdkLog.error(ignored);
                }
                SdkLog.verbose(HexXorCodec.decrypt("414340464548", "wvuuvuwwv")
                    + encoded.length());

                // If Base64 encoding threw, encoded is still empty and nothing is sent.
                if (TextUtils.isEmpty(encoded)) {
                    return;
                }
                // The response is handled asynchronously; fetchToken does not wait for it.
                RequestManager.getInstance().sendWithHost(new StringFormWriter(encoded), new ResponseCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(HttpResponse response) {
                        String raw = response.getContent();
                        SdkLog.info(HexXorCodec.decrypt("40404345454C56154A", "vuvvwvvvw")
                            + response.getStatusCode()
                            + HexXorCodec.decrypt("59561A48", "uvvuuuuvv")
                            + (raw == null ? HexXorCodec.decrypt("47", "wvwvwvvuw") : raw.length()));

                        if (TextUtils.isEmpty(raw)) return;
                        try {
                            String envelope = new JSONObject(raw)
                                .optString(HexXorCodec.decrypt("11160317", "uwwvvvuwv"));
                            SdkLog.info(HexXorCodec.decrypt("41424045444D561348", "wwuvvwvwu")
                                + envelope.length());

                            // An empty envelope stores a fixed status string under a fixed key
                            // instead of calling native code.
                            if (TextUtils.isEmpty(envelope)) {
                                RemoteConfig.getInstance().putString(
                                    HexXorCodec.decrypt(
                                        "1C161B1315111114051E071204130504",
                                        "wuwwvwvuu"),
                                    HexXorCodec.decrypt(
                                        "161819111E105717071C570512030205180455121A07030E5712160116",
                                        "uwwwwwwvw"));
                                return;
                            }

                            ResultParcel inner = NativeBridge.createResult(65532, envelope);
                            SdkLog.info(HexXorCodec.decrypt("43404345444B", "uuvvvvuwv")
                                + inner.resultFlags);
                            String value = inner.resultMessage;
                            if (TextUtils.isEmpty(value)) return;

                            // Flag 1 stores the value as the device id and flag 0 stores it under
                            // a separate key; other flags leave the config unchanged.
                            if (inner.resultFlags == 1) {
                                RemoteConfig.getInstance().setDeviceId(value);
                            } else if (inner.resultFlags == 0) {
                                RemoteConfig.getInstance().putString(
                                    HexXorCodec.decrypt("1D07161913151312130405", "vwuuwvuuv"),
                                    value);
                            }
                        } catch (Throwable ignored) {
                            SdkLog.error(ignored);
                        }
                    }

                    @Override
                    public void onFailure(int code, String body) {
                        // Stores the failure code, followed by the separator and the body when the
                        // body is non-empty.
                        RemoteConfig.getInstance().putString(
                            HexXorCodec.decrypt("1E161913141011100707", "uuuwwvvuu"),
                            code + (TextUtils.isEmpty(body) ? ""
                                : HexXorCodec.decrypt("5B", "wvuuwwuvu") + body));
                        SdkLog.info(HexXorCodec.decrypt("43434244444C56154A", "uvwwvvvvw")
                            + code
                            + HexXorCodec.decrypt("5A561B4A", "vvvwvuvwu")
                            + (body == null ? "" : body));
                    }
                });
                // Returns here so the trailing flag log runs only when no upload was attempted.
                return;
            }
        }
        SdkLog.info(HexXorCodec.decrypt("434342454648", "uvwvuuvvu") + result.resultFlags);
    }

    private String defaultIfEmpty(String source) {
        return TextUtils.isEmpty(source) ? ErrorReporter.defaultValue() : source;
    }

    /**
     * Stores each collector's duration under a key prefix plus its module name. countDown sits
     * outside the try so a throwing task still releases the latch. Collectors finish on different
     * threads, so the last one to set lastCompletionTime wins.
     */
    private static void runTimed(ReportTask source, CountDownLatch latch, AtomicLong lastCompletionTime) {
        try {
            long start = SystemClock.elapsedRealtime();
            source.execute();
            SpCache.putString(HexXorCodec.decrypt("47363531473337323430354346344746", "vwwuuwvww")
                    + source.getModuleName(),
                Long.toString(SystemClock.elapsedRealtime() - start));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        latch.countDown();
        lastCompletionTime.set(SystemClock.elapsedRealtime());
    }

    /**
     * Called on every failure path and by the onMessage and onError listeners; clearing inFlight
     * re-enables requestFetch.
     */
    private void resetPending() {
        SdkLog.verbose(HexXorCodec.decrypt("011458134B", "vwuvvwwuw") + ErrorReporter.defaultValue());
        inFlight.set(false);
    }

    public static void resetPendingOf(RiskTokenManager2 inst) {
        inst.resetPending();
    }

    public static long getElapsed(RiskTokenManager2 inst) {
        return inst.elapsedMillis;
    }

    /**
     * Only acts when both the payload and the stored token are non-empty. The token is cleared
     * first, so it is attached to a single returned value. At most its first 75 characters are
     * Base64-encoded; a 100-character ASCII token gives 75 bytes and 100 encoded characters,
     * appended after a separator.
     */
    private String appendTokenHash(String payload) {
        try {
            if (!TextUtils.isEmpty(payload)) {
                String prev = RiskTokenManager2.getInstance().getTokenValue();
                if (!TextUtils.isEmpty(prev)) {
                    setToken(null);
                    HexXorCodec.decrypt("0B09", "wuwwwwuww");
                    byte[] hashBytes = (prev.length() > 75
                        ? prev.substring(0, 75)
                        : prev).getBytes();
                    String encoded = CryptoUtils.base64Encode(hashBytes);
                    if (!TextUtils.isEmpty(encoded)) {
                        payload = payload + HexXorCodec.decrypt("090B", "uwwvuuuwu") + encoded;
                    }
                }
            }
        } catch (Throwable e) {
            SdkLog.warn(e);
        }
        return payload;
    }

    /**
     * Does nothing until the SDK core is ready. The tag depends on the payload: one tag for an
     * empty payload, another for a payload longer than 400 characters (for example 401), and a
     * third otherwise.
     */
    private void scheduleReport(String payload) {
        try {
            if (!SpsSdkCore.getInstance().isReady()) return;
            String tag;
            if (TextUtils.isEmpty(payload)) {
                tag = HexXorCodec.decrypt("031E1A1244", "wwwwuwwwv");
            } else {
                tag = payload.length() > 400
                    ? HexXorCodec.decrypt("031F1A1044", "wvwuuvwwv")
                    : HexXorCodec.decrypt("011F1B1244", "uvvwvwuuv");
            }
            // Skipping the send while an MSG_CHECK is queued merges bursts of resolveToken calls
            // into one check.
            if (!workerHandler.hasMessages(MSG_CHECK)) {
                Message msg = Message.obtain();
                msg.what = MSG_CHECK;
                msg.obj = tag;
                workerHandler.sendMessage(msg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking; instance is volatile, so other threads see a fully constructed
     * object.
     */
    public static RiskTokenManager2 getInstance() {
        if (instance == null) {
            synchronized (RiskTokenManager2.class) {
                if (instance == null) {
                    instance = new RiskTokenManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Only two tags lead to a fetch: the first when the cache is expired (action 2), the second
     * when the config is expired (action 3). Any other tag, or a non-expired state, returns
     * without fetching.
     */
    private void handleAction(String eventTag) {
        if (TextUtils.isEmpty(eventTag)) return;
        int actionCode;
        if (TextUtils.equals(eventTag, HexXorCodec.decrypt("021E181347", "vwuvvwvww"))) {
            if (!RemoteConfig.getInstance().isCacheExpired()) return;
            actionCode = 2;
        } else if (TextUtils.equals(eventTag,
            HexXorCodec.decrypt("021C181345", "vuuvwuvvw"))) {
            if (!RemoteConfig.getInstance().isExpired()) return;
            actionCode = 3;
        } else {
            return;
        }
        requestFetch(actionCode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_FETCH_TOKEN:
                    fetchToken(msg.arg1);
                    break;
                case MSG_RETRY:
                    requestToken(4);
                    break;
                case MSG_PROCESS:
                    // The instanceof check skips null or non-string payloads; MSG_CHECK casts
                    // directly, and a wrong type throws inside the try.
                    if (msg.obj instanceof String) {
                        processToken((String) msg.obj);
                    }
                    break;
                case MSG_CHECK:
                    handleAction((String) msg.obj);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getCachedToken() {
        return RemoteConfig.getInstance().getValidSessionId();
    }

    /**
     * Urgency 0 dispatches the registered callback for callbackKey right away on the main thread;
     * any other value posts MSG_RETRY. That path does not check or set inFlight.
     */
    public void getTokenAsync(String callbackKey, int urgency) {
        if (urgency == 0) {
            processToken(callbackKey);
        } else {
            if (workerHandler != null) {
                workerHandler.sendEmptyMessage(MSG_RETRY);
            }
        }
    }

    /**
     * Returns the looper of the callback thread, not of the thread that runs handleMessage; it is
     * null if that thread failed to start.
     */
    public Looper getWorkerLooper() {
        return callbackHandler != null ? callbackHandler.getLooper() : null;
    }

    /**
     * getAndSet lets only the first caller through until resetPending runs. If an MSG_FETCH_TOKEN
     * is already queued, nothing new is sent but inFlight stays true.
     */
    public void requestFetch(int urgency) {
        ErrorReporter.trace(128,
            ErrorReporter.TokenStatus.REQUEST);
        if (inFlight.getAndSet(true)) return;
        try {
            if (!workerHandler.hasMessages(MSG_FETCH_TOKEN)) {
                Message msg = Message.obtain();
                msg.what = MSG_FETCH_TOKEN;
                msg.arg1 = urgency;
                workerHandler.sendMessage(msg);
            }
        } catch (Throwable e) {
            SdkLog.error(e);
            resetPending();
        }
    }

    /**
     * If the state is not ready, or native call 59 does not return flag 1, the callback is
     * answered synchronously on the caller's thread. Otherwise it is registered and answered on
     * the main thread after request.getLimit() milliseconds.
     */
    public void getToken(SPSRiskTokenCallback callback, int priority) {
        if (callback == null) return;

        if (!RiskTokenManager.getInstance().isStateReady()) {
            callback.onResult(resolveToken());
            return;
        }

        TokenRequest request = new TokenRequest(callback, priority);
        ResultParcel result = NativeBridge.createResult(59, request.getRequestId());

        if (result.resultFlags == 1) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.put(request.getRequestId(), request);
            }
            Message msg = Message.obtain();
            msg.what = MSG_PROCESS;
            msg.obj = request.getRequestId();
            if (workerHandler != null) {
                workerHandler.sendMessageDelayed(msg, request.getLimit());
            }
        } else {
            callback.onResult(resolveToken());
        }
    }

    public void removeTask(Runnable task) {
        if (callbackHandler == null || task == null) return;
        callbackHandler.removeCallbacks(task);
    }

    /**
     * An empty native value is replaced by ErrorReporter.defaultValue(), and a null default
     * becomes "", so the result is never null.
     */
    public String resolveValue(String key, boolean param) {
        String value = NativeBridge.requestWithFlag(key, param);
        if (TextUtils.isEmpty(value)) {
            value = ErrorReporter.defaultValue();
        }
        return value != null ? value : "";
    }

    /**
     * Synchronized for writers only; getTokenValue reads the volatile field without the lock.
     */
    public synchronized void setToken(String tokenValue) {
        this.token = tokenValue;
    }

    public Handler getWorkerHandler() {
        return callbackHandler;
    }

    /**
     * Returns false without scheduling anything when the callback thread is unavailable or the
     * Runnable is null.
     */
    public boolean postDelayedTask(Runnable r, long delay) {
        if (callbackHandler == null || r == null) return false;
        callbackHandler.postDelayed(r, delay);
        return true;
    }

    public String getDeviceToken() {
        String value = NativeBridge.requestInfo();
        if (TextUtils.isEmpty(value)) {
            value = ErrorReporter.defaultValue();
        }
        return value != null ? value : "";
    }

    /**
     * Falls back from the session id to the cached token to the native status. scheduleReport sees
     * the value before any token hash is appended, and an empty result becomes the default value.
     */
    public String resolveToken() {
        String primary = RemoteConfig.getInstance().getSessionId();
        if (TextUtils.isEmpty(primary)) {
            primary = RemoteConfig.getInstance().getCachedToken();
        }
        if (TextUtils.isEmpty(primary)) {
            primary = NativeBridge.requestStatus();
        }

        scheduleReport(primary);
        primary = appendTokenHash(primary);
        return defaultIfEmpty(primary);
    }

    /**
     * Uses native opcode 65518 when inline is true and 65517 otherwise. Only flag 3 with non-empty
     * bytes counts as success; anything else throws SHPSECSDBDataException with the flag and the
     * default value formatted into its message.
     */
    public byte[] decryptBytes(byte[] data, boolean inline) {
        ResultParcel result = NativeBridge.createBytesResult(
            inline ? 65518 : 65517, data);
        if (result.resultFlags == 3
            && result.rawValue != null && result.rawValue.length > 0) {
            return result.rawValue;
        }
        throw new SHPSECSDBDataException(String.format(
            HexXorCodec.decrypt("141A11104B531359561A0612485305", "wuuuvvwuv"),
            result.resultFlags,
            ErrorReporter.defaultValue()));
    }

    /**
     * Same as resolveToken, including its side effects: it may schedule a check and it clears the
     * stored token.
     */
    public String getFallbackToken() {
        return resolveToken();
    }

    public String getTokenValue() {
        return token;
    }

    /**
     * Returns false when there is nothing to post or the callback thread is unavailable.
     */
    public boolean postTask(Runnable r) {
        if (r == null || callbackHandler == null) return false;
        callbackHandler.post(r);
        return true;
    }
}
