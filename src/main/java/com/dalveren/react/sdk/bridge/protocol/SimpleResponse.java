/*
 * Holds one int, serialized under "data"; with is the only way to build it, so with(1) reaches JS
 * as {"data":1}.
 */
package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/** A bridge answer that is one number. */
public class SimpleResponse {
    @SerializedName("data")
    private final int data;

    private SimpleResponse(int data) {
        this.data = data;
    }

    public static SimpleResponse with(int data) {
        return new SimpleResponse(data);
    }
}
