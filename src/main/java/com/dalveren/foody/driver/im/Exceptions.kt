package com.dalveren.foody.driver.im

import app.chat.ChatLogger

/** Logs an exception that the chat handles by carrying on. */
fun Throwable.caught() {
    ChatLogger.e("caught", this)
}
