package com.dalveren.shpssdk.network.core.config;

/**
 * HTTP settings of the SDK's requests.
 */
public final class HttpConfig {

    private HttpConfig() {
    }

    /** The request method; its name is the one sent. */
    public enum Type {
        GET
    }
}
