package com.dalveren.foody.driver.im.message

/**
 * Message kinds the chat screen renders; each has its own row builder (ChatMessageViewFactory keys on the ordinal).
 */
enum class BizChatMessageType {
    MSG_TYPE_TEXT,
    MSG_TYPE_UNSUPPORTED,
    MSG_TYPE_IMAGE,
    MSG_TYPE_NOTIFICATION,
    MSG_TYPE_CALL_RECORD,
    MSG_TYPE_DRIVER_PICKED_FOOD_CARD,
    MSG_TYPE_IMAGE_LIST
}
