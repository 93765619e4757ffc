package com.dalveren.shpssdk.network.request;

import java.util.LinkedHashMap;

/**
 * The query parameters of a request.
 */
public final class RequestParams {

    private RequestParams() {
    }

    /** Name to value, in the order put; the request appends them to its url. */
    public static class Params extends LinkedHashMap<String, String> {
    }
}
