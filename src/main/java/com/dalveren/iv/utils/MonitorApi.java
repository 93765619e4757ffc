/*
 * Retrofit interface that POSTs a JSON monitoring payload to an absolute URL with access-token and
 * access-nonce headers; IvUtils.postMonitor creates it through createApi and runs it on a new
 * thread.
 */
package com.dalveren.iv.utils;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface MonitorApi {
    @Headers("Content-Type: application/json")
    @POST
    retrofit2.Call<ResponseBody> postMonitorEvent(
            @Url @NotNull String monitorUrl,
            @Header("access-token") @NotNull String accessToken,
            @Header("access-nonce") @NotNull String accessNonce,
            @Body @NotNull com.google.gson.JsonObject monitorPayload
    );
}
