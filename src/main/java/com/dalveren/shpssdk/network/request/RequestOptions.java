package com.dalveren.shpssdk.network.request;

import com.dalveren.shpssdk.network.core.config.HttpConfig;
import com.dalveren.shpssdk.upload.multipart.FormPartWriter;

/**
 * One request of the SDK's HTTP client: url, method, parameters (sent as headers), body and
 * timeout. The charset (getUserAgent, the value of the charset header and the charset the answer
 * is read in) is UTF-8.
 */
public class RequestOptions {
    private static final String CHARSET = "UTF-8";

    private final String url;
    private final HttpConfig.Type method;
    private final RequestParams.Params params;
    private final FormPartWriter body;
    private final int timeout;

    private RequestOptions(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.params = builder.params;
        this.body = builder.body;
        this.timeout = builder.timeout;
    }

    public String getUrl() {
        return url;
    }

    /** The parameters, sent as request headers; null when none were given. */
    public RequestParams.Params getParams() {
        return params;
    }

    public String getMethod() {
        return method.name();
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUserAgent() {
        return CHARSET;
    }

    public String getContentType() {
        return "text/plain";
    }

    public FormPartWriter getFormPartWriter() {
        return body;
    }

    public boolean isHostnameVerificationEnabled() {
        return true;
    }

    public static class Builder {
        private String url;
        private HttpConfig.Type method = HttpConfig.Type.GET;
        private RequestParams.Params params;
        private FormPartWriter body;
        private int timeout = 13000;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(HttpConfig.Type method) {
            this.method = method;
            return this;
        }

        public Builder params(RequestParams.Params params) {
            this.params = params;
            return this;
        }

        public Builder body(FormPartWriter body) {
            this.body = body;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
