/*
 * Stand-in for the log uploader SDK's configuration (not served): the uploader settings, read from the
 * app's global config (its environment) and refreshed on demand, and the HTTP client the SDK sends with.
 */
package sdkconfig;

import app.config2.GlobalConfig;
import okhttp3.OkHttpClient;
import uploaderconfig.ConfigHolder;
import uploaderconfig.UploaderConfig;

public class SdkConfig {
    private final ConfigHolder configHolder = new ConfigHolder(read());
    private final NetworkConfig networkConfig = new NetworkConfig(new OkHttpClient());
    private final Environment environment = new Environment();

    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public Environment getEnvironment() {
        return environment;
    }

    private static UploaderConfig read() {
        return new UploaderConfig("", GlobalConfig.INSTANCE.getEnv());
    }

    public static class NetworkConfig {
        private final OkHttpClient client;

        public NetworkConfig(OkHttpClient client) {
            this.client = client;
        }

        public OkHttpClient getClient() {
            return client;
        }
    }

    /** Re-reads the environment into the uploader settings. */
    public class Environment {
        public void refresh() {
            configHolder.setUploaderConfig(read());
        }
    }
}
