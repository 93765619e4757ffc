package com.dalveren.foody.driver.test

import app.startup.tasks.LiveChatSessionProvider

/** Shows the session the live chat is entered with: the signed-in driver's token and user id. */
class LiveChatEntryTestActivity : DebugActionsActivity() {
    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Live chat session" to {
            val token = LiveChatSessionProvider().getToken()
            show(token?.toString() ?: "not signed in: the live chat has no session")
        },
    )
}
