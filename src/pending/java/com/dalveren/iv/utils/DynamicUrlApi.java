package com.dalveren.iv.utils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import qa1.j;
import qa1.l_2;
import qa1.o_2;
import qa1.r_2;
import qa1.y;

interface DynamicUrlApi {
    @l_2
    @o_2
    na1.b_2<ResponseBody> postDynamic(
            @y @NotNull String url,
            @j Map<String, String> headers,
            @r_2 Map<String, RequestBody> formData
    );
}
