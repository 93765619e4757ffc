package app.chat2

import app.chat.ChatOrderHelper
import app.tracker.TrackerUtils
import chat.model.ChatInfo
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.tracker.chat.ChatAppNotifyTrackInfo
import floatingview.NotifyHandler
import json.JsonConverter
import logging.Logger2

class ChatMsgNotifyHandler(data: ChatMsgNotifyData) : NotifyHandler<ChatMsgNotifyData>(data) {
    override fun handleClick() {
        Logger2.logLazy("ChatMsgNotifyClickListener") {
            "handleClickEvent:${getNotifyData()}"
        }
        // With no notify data the click is only logged; nothing opens and nothing is tracked.
        getNotifyData()?.let {
            ChatOrderHelper.openChat(
                ChatInfo(
                    conversationId = it.conversationID,
                    bizId = it.bizId
                )
            )

            // Tracked after openChat returns, with msgId sent as a string.
            TrackerUtils.track(
                "foody_driver_notification_popup",
                targetType = "chat_notification",
                operation = "click",
                data = JsonConverter.toJsonObject(ChatAppNotifyTrackInfo(it.msgId.toString())),
            )
        }
    }
}
