package com.dalveren.shpssdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Install-time data of the SDK: the data the native layer hands over (handleInstallData) and the
 * app key and region of an init through the newer install path. The tracker reads it as the
 * security data of each event.
 */
public class ShpssInstall {
    private static volatile ShpssInstall instance;

    private final ConcurrentHashMap<String, Object> customData = new ConcurrentHashMap<>();

    public static ShpssInstall getInstance() {
        if (instance == null) {
            synchronized (ShpssInstall.class) {
                if (instance == null) {
                    instance = new ShpssInstall();
                }
            }
        }
        return instance;
    }

    /**
     * Records the key and region in the data; with reset, data handed over earlier is dropped
     * first.
     */
    public void initInternal(String appKey, String region, boolean reset) {
        if (reset) {
            customData.clear();
        }
        HashMap<String, String> init = new HashMap<>();
        init.put("appKey", appKey);
        init.put("region", region);
        handleInstallData(init);
    }

    /** Null keys and values are left out; a key given again takes the new value. */
    public void handleInstallData(HashMap<?, ?> data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                customData.put(entry.getKey().toString(), entry.getValue());
            }
        }
    }

    /** A copy, so callers may keep it. */
    public Map<String, Object> getCustomData() {
        return new HashMap<>(customData);
    }
}
