/*
 * Contract for a device-value source: an availability test plus a fetch whose result reaches a
 * ProviderCallback.
 */
package com.dalveren.shpssdk.util.device.provider;

public interface SdkProvider {
    boolean isAvailable();

    void fetch(ProviderCallback providerCallback);

    /** The same query as fetch. */
    default void query2(ProviderCallback providerCallback) {
        fetch(providerCallback);
    }
}
