package com.dalveren.luban.api.network

import com.dalveren.luban.api.network.okhttp.data.NetInfo
import okhttp3.Interceptor
import tcpapi.TcpInterceptor
import tcpapi.TcpPushInterceptor

/** The network monitor: records of calls that the app reports, and the interceptors that record its clients' calls. */
interface NetworkModuleApi {
    fun reportHttpData(info: NetInfo)

    fun reportHttpData(info: NetInfo, isCrucial: Boolean)

    fun reportNetworkData(info: NetInfo, isCrucial: Boolean)

    fun okhttpInterceptor(): Interceptor

    fun oktcpInterceptor(): TcpInterceptor

    fun oktcpPushInterceptor(): TcpPushInterceptor
}
