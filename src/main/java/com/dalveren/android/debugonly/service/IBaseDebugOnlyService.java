/*
 * Declares debug-build hooks for Stetho: setup from a Context, two TCP interceptors built from an
 * InterceptorFinder, and a plain OkHttp Interceptor.
 */
package com.dalveren.android.debugonly.service;

import android.content.Context;

import com.dalveren.android.spear.SpearService;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

import tcp.TcpInterceptor;
import tcp.TcpPushInterceptor;

import finder.InterceptorFinder;

@SpearService
public interface IBaseDebugOnlyService {

    /**
     * 初始化 stetho
     */
    void initStetho(@NotNull Context context);

    @NotNull
    TcpInterceptor getShopeeStethoInterceptor(@NotNull InterceptorFinder finder);

    @NotNull
    TcpPushInterceptor getShopeeStethoPushInterceptor(@NotNull InterceptorFinder finder);

    Interceptor getStethoInterceptor();

}
