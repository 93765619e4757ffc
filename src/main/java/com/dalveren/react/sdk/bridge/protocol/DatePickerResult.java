package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/** The date a picker gave back to JS, or that it was cancelled. */
public class DatePickerResult {
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("cancelled")
    private boolean cancelled;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
