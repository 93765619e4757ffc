package com.dalveren.shpssdk.util;

/**
 * The SDK's install state in this process, worked out once from the SDK version stored by the
 * previous run: 1001 first run, 1002 same version, 1003 version changed, 3001 unknown (no context
 * to read the store yet, asked again next time).
 */
public final class StatusCode {
    public static final int FIRST_INSTALL = 1001;
    public static final int SAME_VERSION = 1002;
    public static final int UPGRADED = 1003;
    public static final int UNKNOWN = 3001;

    private static final String VERSION_KEY = "sps_sdk_version";
    private static volatile int code = 0;

    private StatusCode() {
    }

    public static synchronized int getCode() {
        if (code != 0) {
            return code;
        }
        if (RiskTokenManager.getInstance().getContext() == null) {
            return UNKNOWN;
        }
        long stored = SpCache.getLong(VERSION_KEY, 0L);
        long current = DeviceInfo.getSdkVersion();
        code = stored == 0L ? FIRST_INSTALL : stored == current ? SAME_VERSION : UPGRADED;
        SpCache.putLong(VERSION_KEY, current);
        return code;
    }
}
