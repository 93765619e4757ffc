/*
 * Declares the contract for setting up Cronet and routing OkHttp traffic through it. It covers
 * initialization from CronetInitParams, reading back the current config, registering QUIC metrics
 * and event listeners, intercepting a CronetRequest, and checking whether a given OkHttp Call is
 * taken by Cronet.
 */
package com.dalveren.android.cronet.service;

import com.dalveren.android.spear.SpearService;
import com.dalveren.cronet.service.CronetEventListener;
import com.dalveren.cronet.service.CronetQuicMetricsListener;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

import request.CronetRequest;

import cronet.CronetConfig;
import cronet.CronetInitParams;

@SpearService
public interface ICronetService {
    boolean cronetInited();

    void initCronet(@NotNull CronetInitParams cronetConfig);

    CronetConfig getCurrentCronetConfigs();

    void registerQuicMetricsListener(@NotNull CronetQuicMetricsListener cronetQuicMetricsListener);

    void registerCronetEventListener(@NotNull CronetEventListener cronetEventListener);

    @NotNull
    CronetRequest interceptWithCronet(@NotNull CronetRequest request);

    boolean isTakenByCronet(@NotNull Call call);
}
