package com.dalveren.foody.driver.test

import app.chat.ChatOrderHelper
import chatmodel.ChatInfo

/** Opens the chat of an SPX parcel order (scene 4) with the order id and user typed in as "order,user". */
class SPXChatTestActivity : DebugActionsActivity() {
    override val inputHint: String = "order id,user id"

    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Open SPX chat" to {
            val parts = input?.text?.toString().orEmpty().split(",").map { it.trim() }
            val chatInfo = ChatInfo(orderId = parts.getOrElse(0) { "" }, chatTargetUid = parts.getOrElse(1) { "" }, sceneType = SPX_SCENE)
            show(if (ChatOrderHelper.openChat(chatInfo)) "opened $chatInfo" else "could not open $chatInfo")
        },
    )

    private companion object {
        const val SPX_SCENE = 4
    }
}
