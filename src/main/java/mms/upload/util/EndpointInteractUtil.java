/*
 * Keeps a per-network-type history of measured upload speeds and feeds upload settings from
 * endpoint config into UploadSettingUtils. init must run first: it stores the application context,
 * subscribes to network changes, and registers an "upload" endpoint callback whose config changes
 * are posted to the ThreadManager handler and parsed from JSON into a CloudConfig. updateSpeed
 * puts a new bits-per-second sample at the head of the list for the current network type and saves
 * the whole map as JSON through FileOperationUtils. getCurrentAverageSpeed loads that map from
 * storage when it is empty and returns a weighted average of up to five samples. networkType,
 * hasInit and appContext are static state shared by every caller.
 */
package mms.upload.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalveren.mms.mmsgenericuploader.model.cloudconfig.CloudConfig;
import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk0.LogManager;
import endpointcallback.EndpointCallback;
import tq0.EndpointCallbackRegistry;
import uk0.ThreadManager;
import uq0.ExecutorManager;
import wq0.NetworkListener;
import endpoint.EndpointConfigManager;

/**
 * 文件功能：endpoint与endpointInteract交互的工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EndpointInteractUtil {

    private static final String TAG = "EndpointInteractUtil";
    /**
     * Keyed by network type as a decimal string. Each list holds at most five speeds in bits per
     * second, newest first. Every access locks on the map itself.
     */
    public static final Map<String, List<Integer>> uploadSpeedMap = new HashMap<>(5);
    /**
     * Weights for the five most recent samples, newest first. They sum to 1.0, so five equal
     * samples of 1,000,000 give back about 1,000,000, since each product is cut to an int before
     * it is added.
     */
    public static final float[] speedWeights = {0.4f, 0.25f, 0.15f, 0.1f, 0.1f};
    /**
     * A value of -1 means not yet known. updateSpeed and getCurrentAverageSpeed query NetWorkUtils
     * directly while they still see -1, and updateSpeed drops its sample if that lookup also
     * returns -1.
     */
    public static volatile int networkType = -1;
    /**
     * Set on the first init, so later calls only log and return. The code never resets it.
     */
    public static volatile boolean hasInit = false;
    /**
     * Null until init runs. updateSpeed returns early and updateNetworkType does nothing while it
     * is null.
     */
    public static Context appContext = null;
    /**
     * Registered in init. Each network change posts a fresh network-type lookup to the handler
     * instead of querying on the listener's thread.
     */
    public static NetworkListener networkListener = (NetworkListener) () -> {
        EndpointInteractUtil.onNetworkChanged();
    };

    public static void init(Context context) {
        if (hasInit) {
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "init", "mHasInit = true", Thread.currentThread().getName());
            return;
        }
        hasInit = true;
        // Only the application context is kept, so the static field does not hold on to an
        // Activity or another short-lived context.
        appContext = context.getApplicationContext();
        NetWorkUtils.addNetworkListener(networkListener);
        updateNetworkTypeAsync();
        // Runs getAverageSpeed off this thread, which may load the stored history from preferences
        // into uploadSpeedMap.
        ExecutorManager.getInstance().schedule(() -> buildSpeedParams());
        // The callback parses the upload endpoint config again on each change and unregisters
        // itself from EndpointCallbackRegistry when it is removed.
        EndpointConfigManager.getInstance().registerEndpoint("upload", new EndpointCallback() {
            @Override
            public void onConfigChanged(boolean isUpdateFromNetwork) {
                forwardUploadConfig(EndpointConfigManager.getInstance().getEndpoint("upload"), isUpdateFromNetwork);
            }

            @Override
            public void onRemoved() {
                EndpointCallbackRegistry.unregister(this);
            }
        });
        // Applies the config EndpointConfigManager already holds at registration time, with
        // isUpdateFromNetwork set to false.
        postUploadConfig(EndpointConfigManager.getInstance().getEndpoint("upload"), false);
    }

    /**
     * process worker thread
     */
    public static void updateNetworkType() {
        // Skipped before init, so networkType keeps its last value, which starts as -1.
        if (appContext != null) {
            networkType = NetWorkUtils.getNetworkType(appContext);
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "updateNetworkType", "networkType:" + networkType, Thread.currentThread().getName());
        }
    }

    /**
     * process worker thread
     */
    public static void updateSpeed(long fileLength, long costTime) {
        if (appContext == null) {
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "updateSpeed", "EndpointInteractUtil need init", Thread.currentThread().getName());
            return;
        }

        LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "updateSpeed", "fileSize:" + fileLength + ", costTime:" + costTime, Thread.currentThread().getName());

        // Zero or negative inputs are dropped, which also keeps the division below from dividing
        // by zero.
        if (fileLength <= 0 || costTime <= 0) {
            return;
        }
        boolean needRead;
        // Multiplying bytes by 8 gives bits, and with costTime in milliseconds the factor of 1000
        // gives bits per second: 250,000 bytes in 2,000 ms gives 8*250000*1000/2000 = 1,000,000.
        long speed = 8 * fileLength * 1000 / costTime;
        synchronized (uploadSpeedMap) {
            needRead = uploadSpeedMap.size() <= 0;
        }
        // An empty map means the history has not been loaded yet in this process. It is merged in
        // first; otherwise the save below would overwrite the stored history with only the new
        // sample.
        if (needRead) {
            readUploadSpeedFromLocal();
        }

        // Falls back to a direct lookup when no async update has finished yet.
        if (networkType == -1) {
            networkType = NetWorkUtils.getNetworkType(appContext);
        }

        LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "updateSpeed", "networkType：" + networkType, Thread.currentThread().getName());
        if (networkType != -1) {
            synchronized (uploadSpeedMap) {
                // Keys use String.valueOf so they match the string keys that come back from the
                // JSON stored in preferences.
                List<Integer> speedList = uploadSpeedMap.get(String.valueOf(networkType));
                if (speedList == null) {
                    speedList = new ArrayList<>(5);
                }
                // When five entries are held, the last (oldest) one is dropped, so inserting at
                // index 0 keeps at most five entries, newest first.
                if (speedList.size() >= 5) {
                    speedList.remove(speedList.size() - 1);
                }
                speedList.add(0, (int) speed);
                // The put is needed for a newly created list; for an existing list it stores the
                // same list again.
                uploadSpeedMap.put(String.valueOf(networkType), speedList);
            }
            // Saved after the lock is released. saveUploadSpeedToLocal takes the lock itself while
            // it serializes a snapshot.
            saveUploadSpeedToLocal();
        }
    }

    public static void postUploadConfig(String uploadConfig, boolean isUpdateFromNetwork) {
        LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "updateUploadConfig", "isUpdateFromNetwork = " + isUpdateFromNetwork + "uploadConfigs:" + uploadConfig, Thread.currentThread().getName());
        // Parsing is moved to the handler thread, so the caller's thread does not run Gson or the
        // settings updates.
        ThreadManager.getInstance().getHandler().post(() -> parseUploadConfig(uploadConfig));
    }


    /**
     * process work thread
     */
    public static void parseUploadConfig(String endUploadConfig) {
        try {
            // For a null or empty string Gson returns null, which the check below skips. Malformed
            // JSON throws and is only logged.
            CloudConfig cloudConfig = new Gson().fromJson(endUploadConfig, CloudConfig.class);
            if (cloudConfig != null && cloudConfig.data != null) {
                // Each part is applied only when it is present. A config without uploadConfig
                // still updates the domains, and an empty domain array leaves the earlier domains
                // in place.
                if (cloudConfig.data.uploadConfig != null) {
                    UploadSettingUtils.updateCloudConfig(cloudConfig.data.uploadConfig);
                }
                String[] domains = cloudConfig.data.applyCongestionQuicDomains;
                if (domains != null && domains.length != 0) {
                    UploadSettingUtils.updateApplyCongestionQuicDomains(domains);
                }
            }
        } catch (Exception e) {
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "updateUploadConfig", "parse exception = " + e, Thread.currentThread().getName());
        }
    }

    /**
     * process work thread
     */
    public static void readUploadSpeedFromLocal() {
        try {
            String uploadVideoSpeedMapStr = FileOperationUtils.readSpeedHistory(appContext);
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "readUploadSpeedFormLocal", "uploadVideoSpeedMapStr:" + uploadVideoSpeedMapStr, Thread.currentThread().getName());
            // When nothing is stored, the in-memory map is left as it is.
            if (!TextUtils.isEmpty(uploadVideoSpeedMapStr)) {
                Map map = new Gson().fromJson(uploadVideoSpeedMapStr, new TypeToken<Map<String, List<Integer>>>() {
                }.getType());
                if (map == null) {
                    return;
                }
                synchronized (uploadSpeedMap) {
                    // putAll replaces the lists for network types that are also stored, and keeps
                    // keys that exist only in memory.
                    uploadSpeedMap.putAll(map);
                }
            }
        } catch (Exception e) {
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "readUploadSpeedFormLocal", "Exception:" + e, Thread.currentThread().getName());
        }

    }

    /**
     * process work thread
     */
    public static void saveUploadSpeedToLocal() {
        try {
            String speedsMapStr;
            // Serializing under the lock stops updateSpeed from changing a list during
            // serialization. The write to preferences happens after the lock is released.
            synchronized (uploadSpeedMap) {
                speedsMapStr = new Gson().toJson(uploadSpeedMap, new TypeToken<Map<String, List<Integer>>>() {
                }.getType());
            }

            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "saveUploadSpeedMapToLocal", "speedsMapStr:" + speedsMapStr, Thread.currentThread().getName());
            if (!TextUtils.isEmpty(speedsMapStr)) {
                FileOperationUtils.saveSpeedHistory(appContext, speedsMapStr);
            }
        } catch (Exception e) {
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "saveUploadSpeedMapToLocal", "Exception, e:" + e, Thread.currentThread().getName());
        }
    }

    /**
     * Same as postUploadConfig; the endpoint callback registered in init calls it.
     */
    public static void forwardUploadConfig(String endUploadConfig, boolean isUpdateFromNetwork) {
        postUploadConfig(endUploadConfig, isUpdateFromNetwork);
    }

    /**
     * Returns a weighted average of the stored speeds for the current network type in bits per
     * second, or 0 when there is no history. It may read preferences and query the network type,
     * so it is marked for worker threads.
     */
    @WorkerThread
    public static int getCurrentAverageSpeed() {
        boolean needRead;
        synchronized (uploadSpeedMap) {
            needRead = uploadSpeedMap.size() <= 0;
        }
        int averageSpeed = 0;
        if (needRead) {
            readUploadSpeedFromLocal();
        }

        if (networkType == -1 && appContext != null) {
            networkType = NetWorkUtils.getNetworkType(appContext);
        }

        List<Integer> speedList;
        synchronized (uploadSpeedMap) {
            LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "getCurrentAverageSpeed", "uploadSpeedMap:" + uploadSpeedMap + ", networkType:" + networkType, Thread.currentThread().getName());
            List<Integer> stored = uploadSpeedMap.get(String.valueOf(networkType));
            // A copy is taken under the lock, so the loop below runs without the lock while
            // updateSpeed may change the stored list.
            speedList = stored == null ? null : new ArrayList<>(stored);
        }

        if (speedList != null && speedList.size() > 0) {
            // missing entries reuse the last recorded speed
            int speed = 0;
            // With samples [1000, 500] the loop uses 1000, 500, 500, 500, 500, giving 400 + 125 +
            // 75 + 50 + 50 = 700.
            for (int i = 0; i < speedWeights.length; i++) {
                if (i < speedList.size()) {
                    speed = speedList.get(i);
                }
                // Each term is cut to an int before it is added, so the total can come out a few
                // units below the exact weighted sum.
                averageSpeed += (int) (speed * speedWeights[i]);
            }
        }
        LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "getCurrentAverageSpeed", "averageSpeed:" + averageSpeed, Thread.currentThread().getName());
        return averageSpeed;
    }

    /**
     * Plain delegate to getCurrentAverageSpeed, used by buildSpeedParams.
     */
    public static int getAverageSpeed() {
        int averageSpeed = getCurrentAverageSpeed();
        return averageSpeed;
    }

    /**
     * Called by networkListener; the network-type lookup itself runs on the handler thread.
     */
    public static void onNetworkChanged() {
        updateNetworkTypeAsync();
    }

    @WorkerThread
    public static void updateSpeedAsync(long fileLength, long costTime) {
        // Posts the measurement to the handler, so the caller does not wait for the preference
        // read and write in updateSpeed.
        ThreadManager.getInstance().getHandler().post(() -> updateSpeed(fileLength, costTime));
    }

    public static void updateNetworkTypeAsync() {
        ThreadManager.getInstance().getHandler().post(() -> updateNetworkType());
    }

    @WorkerThread
    public static void initAsync(@NonNull Context context) {
        // init runs later on the handler thread, so hasInit and appContext may still be unset when
        // this method returns.
        ThreadManager.getInstance().getHandler().post(() -> init(context));
    }

    /**
     * Builds a map with a single upload_speed entry that holds getAverageSpeed's result, computed
     * and logged in the initializer of an anonymous HashMap subclass.
     */
    public static Map buildSpeedParams() {
        return new HashMap<String, Object>() {
            {
                put("upload_speed", getAverageSpeed());
                LogManager.getInstance().log("debug", "MMSGU_EndpointInteract", TAG, "init", "endpoint update upload speed", Thread.currentThread().getName());
            }
        };
    }


}
