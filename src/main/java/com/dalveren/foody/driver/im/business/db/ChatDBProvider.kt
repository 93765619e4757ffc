package com.dalveren.foody.driver.im.business.db

import app.chat2.ChatManager

/**
 * Opens the chat database of the signed-in user, and a new one when the user changes. There is
 * none before the chat is set up.
 */
object ChatDBProvider {

    val instance: ChatDBProvider get() = this

    @Volatile
    private var db: ChatDB? = null

    @Synchronized
    fun getChatDB(): ChatDB? {
        val userId = runCatching { ChatManager.bizIdProvider().toLong() }.getOrNull() ?: return null
        val current = db
        if (current != null && current.dbUserId == userId) return current
        current?.close()
        return ChatDB.build2(userId).also { db = it }
    }

    fun get(): ChatDB? = getChatDB()
}
