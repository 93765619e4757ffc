package com.dalveren.foody.driver.im.view

/**
 * Controls of the chat input bar.
 */
enum class SendViewClickType {
    SEND,
    QUICK_REPLY,
    EDIT_TEXT,
    TAKE_PHOTO,
    CHOOSE_PHOTO
}
