package com.dalveren.shpssdk.util.device.provider;

/**
 * The implementations shown call isAvailable inside fetch and answer only through the callback.
 */
public interface SdkProvider {
    boolean isAvailable();

    void fetch(ProviderCallback providerCallback);
}
