package com.dalveren.iv.utils;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import qa1.i_2;
import qa1.k_2;
import qa1.o_2;
import qa1.y;

interface MonitorApi {
    @k_2("Content-Type: application/json")
    @o_2
    na1.b_2<ResponseBody> postMonitorEvent(
            @y @NotNull String monitorUrl,
            @i_2("access-token") @NotNull String accessToken,
            @i_2("access-nonce") @NotNull String accessNonce,
            @qa1.a_2 @NotNull com.google.gson.JsonObject monitorPayload
    );
}
