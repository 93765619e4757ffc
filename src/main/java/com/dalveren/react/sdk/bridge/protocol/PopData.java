package com.dalveren.react.sdk.bridge.protocol;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/** The data a closing page hands back to the page below it. */
public class PopData {
    @Nullable
    @SerializedName("data")
    private String data;

    @Nullable
    public String getData() {
        return data;
    }
}
