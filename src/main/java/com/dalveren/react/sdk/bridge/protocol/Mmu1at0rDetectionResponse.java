/*
 * Sent to JS under the isEmulator key; extending AdvertisingIdData lets it fill the provider's
 * DataResponse<AdvertisingIdData> answer.
 */
package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;
import routing.AdvertisingIdData;

/** Whether the app runs on an emulator. */
public class Mmu1at0rDetectionResponse extends AdvertisingIdData {
    @SerializedName("isEmulator")
    private final boolean isEmulator;

    public Mmu1at0rDetectionResponse(boolean isEmulator) {
        this.isEmulator = isEmulator;
    }
}
