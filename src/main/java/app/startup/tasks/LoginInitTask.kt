/*
 * Writes the device ID, an OS flag and the app version name as common HTTP headers on the primary
 * and secondary clients from CommonHeaders. It then logs whether this succeeded and which process
 * ran it.
 */
package app.startup.tasks

import android.app.Application
import app.foreground.AppContextHolder
import app.foreground.ProcessNameUtil
import app.login.listener.DeviceInfo
import callback.NamedInitTask
import app.datetime.AppInfoHelper
import logging.Logger2 as Logger
import network.CommonHeaders

object LoginInitTask: NamedInitTask("LoginInitTask") {

    /**
     * Returns false without touching any client when the device ID is null or empty. Otherwise it
     * writes the same three-header map to both clients, logs the update and returns true.
     */
    fun initHttpHeaders(application: Application?): Boolean {
        // 获取设备ID，如果为空则返回 false
        val deviceId = AppInfoHelper.instance.getDeviceId(application)
        if (deviceId.isNullOrEmpty()) return false

        // 获取事件总线单例实例
        val eventBus = CommonHeaders.instance

        // 需要添加/更新公共 HTTP 头的客户端列表
        val clients = listOf(
            eventBus.getPrimaryClient(),
            eventBus.getSecondaryClient()
        )

        // 遍历客户端，更新公共请求头
        for (client in clients) {
            client.updateCommonHeaders(
                mapOf(
                    "X-SF-Device-ID" to deviceId, // 设备 ID
                    "X-SF-Os" to "1",// 操作系统标识
                    "X-SF-App-Version" to DeviceInfo.instance.getVersionName()// 应用版本号
                )
            )
        }

        // 打印日志表示请求头已更新
        Logger.info(tag = "LoginInitTask") {
            "initHttpHeaders() >>> update http header params"
        }

        return true
    }


    override fun run() {
        // The safe cast yields null when the application context is not an Application; that null
        // is still passed to getDeviceId.
        val application = AppContextHolder.getAppContext().applicationContext as? Application
        val isInitHttpHeaderSucceed =
            initHttpHeaders(application)

        // Only logs the outcome; a false result is not retried here.
        Logger.info(tag = "LoginInitTask") {
            "run() >>> isInitHttpHeaderSucceed[$isInitHttpHeaderSucceed] process[${
                ProcessNameUtil.getProcessName(  AppContextHolder.getAppContext())}]"
        }

    }
}
