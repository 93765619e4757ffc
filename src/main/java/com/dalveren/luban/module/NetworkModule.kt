/*
 * Adapts a network-monitoring module to a host API and a task-module contract. It forwards request
 * records to NetworkReporter unless InnerChecker reports an inner state, and hands out new
 * interceptors for OkHttp and the TCP clients. install copies remote and local settings into
 * NetworkConfig, and taskFactories builds config and report task factories from the same two
 * sources.
 */
package com.dalveren.luban.module

import settings.AppSettings
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.network.okhttp.data.NetInfo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.okhttp.business.interceptor.OkHttpInterceptorImpl
import com.dalveren.luban.module.reporter.ReporterType
import configtask.ConfigTaskFactory
import innercheck.InnerChecker
import netcore.NetworkConfig
import netcore.NetworkReporter
import okhttp3.Interceptor
import config.RemoteConfig
import reporttask.ReportTaskFactory
import app.sampling.Sampler
import app.task.TaskFactory
import taskmodule.TaskModule
import tcpapi.TcpInterceptor
import tcpapi.TcpPushInterceptor
import apm.oktcp.OktcpInterceptor
import apm.oktcp.PushInterceptor
import tcpoptions.TcpOptions

class NetworkModule : NetworkModuleApi, TaskModule {
    companion object {
        private const val TAG = "NETWORK_Module"
    }

    /**
     * Reports the record as non-crucial. The record is dropped when the current InnerChecker state
     * is inner, and a null state counts as not inner.
     */
    override fun reportHttpData(info: NetInfo) {
        val innerIssue = InnerChecker.currentState()
        if (innerIssue != null && innerIssue.isInner()) {
            LLog.log(TAG, "report inner")
            return
        }
        NetworkReporter.report(info, false, ReporterType.API_REPORTER)
    }

    override fun reportNetworkData(info: NetInfo, isCrucial: Boolean) {
        val innerIssue = InnerChecker.currentState()
        if (innerIssue != null && innerIssue.isInner()) {
            LLog.log(TAG, "report inner")
            return
        }
        NetworkReporter.report(info, isCrucial, ReporterType.API_REPORTER)
    }

    /**
     * Applies the same inner guard as above but passes the caller's crucial flag; its body is
     * identical to reportNetworkData.
     */
    override fun reportHttpData(info: NetInfo, isCrucial: Boolean) {
        val innerIssue = InnerChecker.currentState()
        if (innerIssue != null && innerIssue.isInner()) {
            LLog.log(TAG, "report inner")
            return
        }
        NetworkReporter.report(info, isCrucial, ReporterType.API_REPORTER)
    }

    /**
     * Returns a new interceptor instance on every call.
     */
    override fun okhttpInterceptor(): Interceptor {
        return OkHttpInterceptorImpl()
    }

    /**
     * Each call builds a new interceptor from a null first argument and default TcpOptions.
     */
    override fun oktcpInterceptor(): TcpInterceptor {
        return OktcpInterceptor(null, TcpOptions())
    }

    override fun oktcpPushInterceptor(): TcpPushInterceptor {
        return PushInterceptor(null, TcpOptions())
    }

    override fun install() {
        LLog.log(TAG, "NetworkModule install")

        // Draws once per install, and a missing network setting gives a rate of 0.
        val selected = Sampler.sampleByPercent(
            RemoteConfig.networkSetting()?.sampleRate()
                ?: 0
        )

        // Stores the draw as all or nothing, so a configured rate of 30 becomes either 100 or 0,
        // never 30.
        NetworkConfig.setSampleRate(
            if (selected) 100 else 0
        )

        // Falls back to 0 when no network setting exists.
        NetworkConfig.setThreshold(
            RemoteConfig.networkSetting()?.threshold()
                ?: 0
        )

        NetworkConfig.setNetworkSwitch(
            AppSettings.networkSwitch()
        )

        NetworkConfig.setApiMap(
            RemoteConfig.networkSetting()?.apiMap()
                ?: emptyMap()
        )

        // Makes a second draw, separate from the first, and collapses it to 100 or 0 the same way.
        NetworkConfig.setDetailSampleRate(
            if (Sampler.sampleByPercent(
                    RemoteConfig.networkSetting()?.detailSampleRate() ?: 0
                )
            ) 100 else 0
        )

        NetworkConfig.setDetailThreshold(
            RemoteConfig.networkSetting()?.detailThreshold()
                ?: 0
        )

        NetworkConfig.setReportSwitch(
            AppSettings.reportSwitch()
        )
    }

    /**
     * Builds new factories on each call, reading the enable flags from AppSettings and the
     * strategies from RemoteConfig.
     */
    override fun taskFactories(): List<TaskFactory> {
        return listOf(
            ConfigTaskFactory(
                AppSettings.configTaskEnabled(),
                RemoteConfig.configTaskStrategy()
            ),
            ReportTaskFactory(
                AppSettings.reportTaskEnabled(),
                RemoteConfig.reportTaskStrategy()
            )
        )
    }
}
