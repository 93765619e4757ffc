/* Stand-in for the log uploader SDK's config manager (not served): the one configuration of the process. */
package sdkmanager;

import sdkconfig.SdkConfig;

public final class ConfigManager {
    private static volatile SdkConfig sdkConfig;

    private ConfigManager() {
    }

    public static SdkConfig getSdkConfig() {
        if (sdkConfig == null) {
            synchronized (ConfigManager.class) {
                if (sdkConfig == null) {
                    sdkConfig = new SdkConfig();
                }
            }
        }
        return sdkConfig;
    }
}
