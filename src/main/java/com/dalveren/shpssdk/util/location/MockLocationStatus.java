package com.dalveren.shpssdk.util.location;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.util.SdkLog;

/**
 * Whether locations may come from a mock provider: the developer setting that allows mock
 * locations (older devices) or this app being chosen as the mock location app.
 */
public final class MockLocationStatus {
    private static volatile MockLocationStatus instance;

    private MockLocationStatus() {
    }

    public static MockLocationStatus getInstance() {
        if (instance == null) {
            synchronized (MockLocationStatus.class) {
                if (instance == null) {
                    instance = new MockLocationStatus();
                }
            }
        }
        return instance;
    }

    /** 1 when mock locations are allowed, 0 when not, -1 without a context. */
    public static int getStatus() {
        Context context = RiskTokenManager.getInstance().getContext();
        if (context == null) {
            return -1;
        }
        try {
            if ("1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION))) {
                return 1;
            }
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED ? 1 : 0;
        } catch (Throwable t) {
            SdkLog.warn(t);
            return 0;
        }
    }
}
