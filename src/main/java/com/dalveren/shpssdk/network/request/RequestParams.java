package com.dalveren.shpssdk.network.request;

import java.util.LinkedHashMap;

/**
 * The parameters of a request, which it sends as headers.
 */
public final class RequestParams {

    private RequestParams() {
    }

    /** Name to value, in the order put. */
    public static class Params extends LinkedHashMap<String, String> {
    }
}
