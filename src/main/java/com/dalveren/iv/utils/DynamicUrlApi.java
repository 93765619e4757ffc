/*
 * Retrofit interface for a multipart POST to a caller-supplied absolute URL, with per-call headers
 * and form parts passed in as maps.
 */
package com.dalveren.iv.utils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

interface DynamicUrlApi {
    @Multipart
    @POST
    retrofit2.Call<ResponseBody> postDynamic(
            @Url @NotNull String url,
            @HeaderMap Map<String, String> headers,
            @PartMap Map<String, RequestBody> formData
    );
}
