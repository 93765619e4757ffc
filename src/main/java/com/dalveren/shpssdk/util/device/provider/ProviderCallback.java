/*
 * Receives a provider's result: a value, or an error with a supported flag.
 */
package com.dalveren.shpssdk.util.device.provider;

public interface ProviderCallback {
    void onError(boolean supported, String message);

    void onSuccess(String value);
}
