package com.dalveren.react.sdk.bridge.protocol;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/** The common answer to a bridge call: error 0 with data on success, 1 with a message otherwise. */
public class DataResponse<T> {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    @SerializedName("error")
    private final int error;
    @Nullable
    @SerializedName("errorMsg")
    private final String errorMsg;
    @Nullable
    @SerializedName("data")
    private final T data;

    private DataResponse(int error, @Nullable String errorMsg, @Nullable T data) {
        this.error = error;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public static <T> DataResponse<T> success() {
        return new DataResponse<>(SUCCESS, null, null);
    }

    public static <T> DataResponse<T> success(@Nullable T data) {
        return new DataResponse<>(SUCCESS, null, data);
    }

    public static <T> DataResponse<T> error() {
        return new DataResponse<>(ERROR, null, null);
    }

    public static <T> DataResponse<T> error(@Nullable String errorMsg) {
        return new DataResponse<>(ERROR, errorMsg, null);
    }

    /** An error with its own code, e.g. 2 for the security bridge's generic error. */
    public static <T> DataResponse<T> error(int error, @Nullable String errorMsg) {
        return new DataResponse<>(error, errorMsg, null);
    }
}
