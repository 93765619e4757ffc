package com.dalveren.shpssdk.callback;

/**
 * Delivers one value of type T, with no separate error path.
 */
public interface ResultCallback<T> {
    /**
     * Call back a result
     *
     * @param result the call back result
     */
    void onResult(T result);
}
