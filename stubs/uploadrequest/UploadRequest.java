/* Stand-in for the log uploader SDK's upload parameters (not served): where and how its logs are sent. */
package uploadrequest;

import okhttp3.OkHttpClient;

/**
 * Chained builder setters feed build, which copies them into public final fields unchecked; unset
 * fields stay 0 or null, but the device id starts empty.
 */
public class UploadRequest {
    public final int env;
    public final String deviceId;
    public final String collectorUrl;
    public final String uploadUrl;
    public final OkHttpClient httpClient;

    private UploadRequest(UploadRequestBuilder builder) {
        this.env = builder.env;
        this.deviceId = builder.deviceId;
        this.collectorUrl = builder.collectorUrl;
        this.uploadUrl = builder.uploadUrl;
        this.httpClient = builder.httpClient;
    }

    public static class UploadRequestBuilder {
        private int env;
        private String deviceId = "";
        private String collectorUrl;
        private String uploadUrl;
        private OkHttpClient httpClient;

        public UploadRequestBuilder setEnv(int env) {
            this.env = env;
            return this;
        }

        public UploadRequestBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UploadRequestBuilder setCollectorUrl(String collectorUrl) {
            this.collectorUrl = collectorUrl;
            return this;
        }

        public UploadRequestBuilder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public UploadRequestBuilder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public UploadRequest build() {
            return new UploadRequest(this);
        }
    }
}
