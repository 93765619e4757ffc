package com.dalveren.react.sdk.bridge.modules.app.application;

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest;
import com.dalveren.react.sdk.bridge.protocol.DataResponse;
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest;
import com.dalveren.react.sdk.bridge.protocol.SimpleResponse;
import routing.AdvertisingIdData;

/** What the host app answers the React Native app manager module with: device checks, the ad id and a restart. */
public interface IAppManagerModuleProvider {
    void getJai1br3akOrR00ted(PromiseResolver<SimpleResponse> promise);

    void getAdvertisingId(AdvertisingIdRequest request, PromiseResolver<DataResponse<AdvertisingIdData>> promise);

    void is3mu1at0r(Mmu1at0rDetectionRequest request, PromiseResolver<DataResponse<AdvertisingIdData>> promise);

    void restartApp();
}
