package com.dalveren.foody.driver.test

import androidx.lifecycle.LifecycleOwner
import ixnotor.IxnoTorRemindManager
import app.eventbus.EventBus
import app.incall.PhoneNumberUtils
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.PushSource
import com.google.gson.JsonObject
import time.TimeProvider
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ReceiveChannel
import okhttp3.OkHttpClient
import ry.NetworkConfig
import service.ServiceLocator
import app.ui.binding.ActivityDriverTestBinding
import to.HttpClientFactory
import za0.ConversationContext
import za0.FakePushMessage
import za0.PushMessage2

class DriverTestActivity
{
    private lateinit var binding: ActivityDriverTestBinding

    private suspend fun sendPushWithDelay()
    {
        // 延迟1秒
        delay(1000)

        // 获取 PushHandler 实例
        val serviceOpt = ServiceLocator.get(ICallService::class.java)
        // Without a registered call service or push handler, the push is dropped without any log.
        val pushHandler = serviceOpt?.pushHandler() ?: return

        // 创建 PushMessage 实例
        val pushMessage2 = PushMessage2(
            chatChannelType = 123,
            channelId = "myChannel",
            channelChatId = 1234567890L,
            userId = 456,
            username = "John Doe",
            nickName = "John Doe NickName",
            portraitUrl = "https://example.com/avatar.jpg",
            immediatePush = null,
            conversationContext =
            ConversationContext(
                json = JsonObject().apply {
                    // The id exceeds the Int range, so it needs the Long literal.
                    put("conversation_id", 251564156748087297L)
                    put("call_biz_id", 6)

                },
            ),
        )

        // 推送消息
        pushHandler.push(pushMessage2, PushSource.Online)
    }
    private fun sendFakePush()
    {
        // 获取 PushHandler 实例
        val serviceOpt = ServiceLocator.get(ICallService::class.java)
        val pushHandler = serviceOpt?.pushHandler() ?: return
        // 创建 FakeMessage 实例
        val fakeMessage = FakePushMessage(
            bizType = 123,
            capId = 456,
            capGroupId = 1234567890L,
            channelId = "fake_channel_id",
            callerName = "fake_username",
            callerNickname = "fake_nick_name",
            callerImageUrl = "https://example.com/fake_portrait.jpg",
            startDateTime = TimeProvider.now(),
            endDateTime = 2334040400L,
        )

        // 推送消息
        pushHandler.pushFake(fakeMessage)
    }

    // Each call reads the current network config and returns a new builder.
    private val okHttpBuilderProvider: () -> OkHttpClient.Builder = {
        val setting = NetworkConfig.settings.config()
        HttpClientFactory.createBuilder(setting)
    }

    // 延时弹起
    private suspend fun showIxnoTorPopUpAfterDelay() {

        delay(1000)

        IxnoTorRemindManager.showIxnoTorPopUp(
            IxnoTorRemindManager.RemindOrderInfo(
                deliveryOrderId = "1234567890",
                serialNumber = "1234567890",
                serviceType = 1,
                pickupTime = "0",
                resumePickupTime = "0",
            )
        )
    }


    // 自动接单初始化订单
    private suspend fun initIxnoTorOrders(ixnoTorOrders: List<IxnoTorRemindManager.RemindOrderInfo>) {
        IxnoTorRemindManager.init(remindOrders = ixnoTorOrders)
    }

    private suspend fun collectEvents(
    receiveChannel: ReceiveChannel<EventBus.Event>,
    key: String?,
    owner: LifecycleOwner
    ) {
    // Runs until the channel is closed; events whose data is not an Int, or whose key differs from
    // key, are skipped. A null key matches only events with a null key.
    for (event in receiveChannel) {
    val data = event.data
    if (data is Int){
    if (key == event.key) {
    try {
    // Each matching event waits 300 ms before logging, so events are handled one at a time in
    // channel order.
    delay(300)
        Logger2.info("DriverTestActivity") { "$data" }
    } catch (e: Throwable) {
    Logger2.error("EventBroadcast") { "$owner process event: $event failed, msg: $e" }
    }
    }
    }
    }
    }

    // Writes to the binding of the activity passed in, not this one; its binding must already be
    // set, or the lateinit read throws.
    private  suspend fun checkForeignNumber(mobileNumber:String,code:DriverTestActivity) {
    val flag = PhoneNumberUtils.isForeignNumber(mobileNumber)
    // The lookup runs on the caller's dispatcher; only the view update moves to the main thread.
    withContext(AppDispatchers.main()) {
    code.binding.resultOutput.text = flag.toString()
    return@withContext
    }
    }
}
