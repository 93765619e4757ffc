package com.dalveren.shpssdk.util.monitor;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.dalveren.shpssdk.SPSExtResultCallback;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.appinfo.ParamBag;
import com.dalveren.shpssdk.util.DelayedTaskRunner;
import com.dalveren.shpssdk.util.HookDetector;
import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.util.location.MockLocationStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the device risk checks (root, hook, emulator, debugger, mock location) and combines their
 * findings into one result, in SPSType order. Once configured it repeats the checks every interval
 * and hands each round to the SDK callback: every risk found to pollResult, and the detailed
 * round to pollExtResult, or to pollExtGrayResult in test or sandbox mode.
 */
public final class DisplayMonitor {
    private static volatile DisplayMonitor instance;

    private volatile boolean gray;
    private volatile boolean skipDebugger;
    private volatile long interval;
    private boolean polling;

    private DisplayMonitor() {
    }

    public static DisplayMonitor getInstance() {
        if (instance == null) {
            synchronized (DisplayMonitor.class) {
                if (instance == null) {
                    instance = new DisplayMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Rounds found in test mode or the sandbox are gray; in debug mode an attached debugger is not
     * a risk. An interval of 0 or less runs no rounds.
     */
    public void configurePolling(boolean testMode, boolean sandbox, long intervalMillis, boolean debugMode) {
        gray = testMode || sandbox;
        skipDebugger = debugMode;
        interval = intervalMillis;
        synchronized (this) {
            if (polling || intervalMillis <= 0) return;
            polling = true;
        }
        DelayedTaskRunner.postDelayed(this::pollRound, intervalMillis);
    }

    private void pollRound() {
        RiskTokenManager manager = RiskTokenManager.getInstance();
        List<SPSExtType> round = getExtTypes(manager.getContext());
        Map<Integer, SPSExtType> byCode = new LinkedHashMap<>();
        for (SPSExtType ext : round) {
            if (!byCode.containsKey(ext.type.code)) {
                byCode.put(ext.type.code, ext);
                manager.pollResult(ext.type);
            }
        }
        if (gray) {
            manager.pollExtGrayResult(byCode);
        } else {
            manager.pollExtResult(byCode);
        }
        long next;
        synchronized (this) {
            next = interval;
            if (next <= 0) {
                polling = false;
                return;
            }
        }
        DelayedTaskRunner.postDelayed(this::pollRound, next);
    }

    /** Every finding of every check; a check can find more than one thing. */
    public List<SPSExtType> getExtTypes(Context context) {
        List<SPSExtType> found = new ArrayList<>();
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            found.add(new SPSExtType(SPSType.ROOT, Build.TAGS));
        }
        ParamBag hooks = new ParamBag(0);
        if (HookDetector.getInstance().runChecks(hooks)) {
            found.add(new SPSExtType(SPSType.HOOK, hooks.getEntries().toString()));
        }
        String emulator = emulatorEvidence();
        if (emulator != null) {
            found.add(new SPSExtType(SPSType.EMULATOR, emulator));
        }
        if (!skipDebugger) {
            if (Debug.isDebuggerConnected()) {
                found.add(new SPSExtType(SPSType.DEBUGGER, "debugger"));
            }
        }
        if (context != null && MockLocationStatus.getStatus() == 1) {
            found.add(new SPSExtType(SPSType.MOCK_LOCATION, "allowed"));
        }
        return found;
    }

    /** The kinds of risk found, each once, in SPSType order. */
    public List<SPSType> getTypes(Context context) {
        List<SPSType> types = new ArrayList<>();
        List<SPSExtType> found = getExtTypes(context);
        for (SPSType type : SPSType.values()) {
            for (SPSExtType ext : found) {
                if (ext.type == type) {
                    types.add(type);
                    break;
                }
            }
        }
        return types;
    }

    /** Runs the checks off the calling thread and answers on the main thread. */
    public void queryTypesAsync(Context context, SPSResultCallback callback) {
        if (callback == null) return;
        DelayedTaskRunner.postTask(() -> {
            List<SPSType> types = getTypes(context);
            RiskTokenManager.getInstance().runOnMain(() -> callback.onResult(types));
        });
    }

    public void queryExtTypesAsync(Context context, SPSExtResultCallback callback) {
        if (callback == null) return;
        DelayedTaskRunner.postTask(() -> {
            List<SPSExtType> found = getExtTypes(context);
            RiskTokenManager.getInstance().runOnMain(() -> callback.onResult(found));
        });
    }

    /** The build property that marks an emulator image, or null on real hardware. */
    private static String emulatorEvidence() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")) return fingerprint;
        String model = String.valueOf(Build.MODEL);
        if (model.contains("Emulator") || model.contains("Android SDK built for")) return model;
        String product = String.valueOf(Build.PRODUCT);
        if (product.startsWith("sdk") || product.contains("emulator")) return product;
        return null;
    }
}
