/*
 * Assembles the upload request for log uploading from the SDK configuration. buildUploaderParams
 * refreshes the environment, reads its name from the uploader config and resolves it to an int. It
 * then derives the collector URL, the upload URL and the HTTP client from that int and the current
 * config. A configured host switches both URLs to the bare key; without one, the key gets an
 * environment suffix. Failures while reading configuration are printed and fall back to an empty
 * environment string or a null client.
 */
package uploader;

import android.text.TextUtils;
import android.util.Log;

import sdkmanager.ConfigManager;
import urlprovider.UrlProvider;
import sdkconfig.SdkConfig;
import uploaderconfig.ConfigHolder;
import uploaderconfig.UploaderConfig;
import uploadrequest.EnvResolver;
import uploadrequest.UploadRequest;

import okhttp3.OkHttpClient;

public class UploaderParameterUtils {

    public static UploaderConfig getCurrentConfig() {
        SdkConfig sdkConfig = ConfigManager.getSdkConfig();
        if (sdkConfig != null) {
            ConfigHolder configHolder = sdkConfig.getConfigHolder();
            // Null when either the SDK config or its config holder is missing.
            return configHolder != null ? configHolder.getUploaderConfig() : null;
        }

        return null;
    }

    public static String getLogCollectorUrl(int env) {
        String url;
        UploaderConfig config = getCurrentConfig();

        if (config != null && !TextUtils.isEmpty(config.getHost())) {
            url = UrlProvider.getUrl("log-collector");
        } else {
            url = UrlProvider.getUrl("log-collector.".concat(getEnvSuffix(env)));
        }
        Log.d("UploaderParameterUtils", "log collector config url = " + url);
        return url;
    }

    public static String getEnvSuffix(int env) {
        // Env 1 (release) and env 2 (pre-release) give no suffix. Any other value, 0 for example,
        // gives test, so the collector key becomes log-collector.test.
        return !isReleaseEnv(env) && !isPreReleaseEnv(env) ? "test" : "";
    }

    public static boolean isReleaseEnv(int env) {
        return env == 1;
    }

    public static boolean isPreReleaseEnv(int env) {
        return env == 2;
    }


    public static String getLogUploadUrl(int env) {
        String url;
        UploaderConfig config = getCurrentConfig();

        if (config != null && !TextUtils.isEmpty(config.getHost())) {
            url = UrlProvider.getUrl("log-upload");
        } else {
            url = UrlProvider.getUrl("log-upload.".concat(getEnvSuffix(env)));
        }
        Log.d("UploaderParameterUtils", "log upload config url = " + url);
        return url;
    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient okHttpClient = null;
        try {
            // Any exception in this chain, including a missing config, leaves the client null.
            okHttpClient = ConfigManager.getSdkConfig().getNetworkConfig().getClient();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return okHttpClient;
    }

    public static UploadRequest buildUploaderParams() {
        String envStr = "";
        try {
            ConfigManager.getSdkConfig().getEnvironment().refresh();
            envStr = ConfigManager.getSdkConfig().getConfigHolder().getUploaderConfig().getEnv();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The env string stays empty if any config step above throws, and it is resolved as it is.
        int env = EnvResolver.resolveEnv(envStr);
        String deviceId = "";

        UploadRequest params = new UploadRequest.UploadRequestBuilder()
                .setEnv(env)
                .setDeviceId(deviceId)
                .setCollectorUrl(getLogCollectorUrl(env))
                .setUploadUrl(getLogUploadUrl(env))
                .setHttpClient(createHttpClient())
                .build();
        return params;
    }
}
