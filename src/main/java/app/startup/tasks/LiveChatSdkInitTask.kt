/*
 * Builds the LiveChat SDK config from a builder holding the network, fee, session, notification,
 * tracking and image providers. It hands the config to ConfigManager, and only then initializes
 * LiveChatManager.
 */
package app.startup.tasks

import callback.NamedPlainTask
import chatsdk.ConfigManager
import chatsdk.config.SdkConfig
import chatsdk.image.ChatImageLoader
import chatsdk.network.ChatNetworkProvider
import livechat.LiveChatManager

/**
 * LiveChat SDK 初始化任务
 * 负责配置和初始化 LiveChat 功能
 */
class LiveChatSdkInitTask: NamedPlainTask("LiveChatSdkInitTask") {

    /** 配置建造者 */
    private lateinit var mBuilder: SdkConfig.Builder

    override fun run() {
        configureBuilder()
        LiveChatManager.instance.initialize()
    }

    /**
     * 配置 SDK 构建器
     */
    private fun configureBuilder() {
        // A fresh builder is created on each run, so running the task again rebuilds the config
        // and passes it to ConfigManager.init again.
        mBuilder = SdkConfig.Builder()
        mBuilder
            .setNetworkProvider(ChatNetworkProvider())
            .setFeeCalculator(ParkingFeeCalculator())
            .setSessionProvider(LiveChatSessionProvider())
            .setNotificationProvider(LiveChatNotificationProvider())
            .setTracker(LiveChatTracker())
            .setImageLoader(ChatImageLoader())

        ConfigManager.init(mBuilder.build())
    }
}
