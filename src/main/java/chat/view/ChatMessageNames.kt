package chat.view

import chat.message.ChatMessage
import chat.message.TextMessage

// A message's fields, as the chat item views read them.

/** The message's read state as the server versions it: 1 sent, 2 delivered, 3 read. */
internal fun ChatMessage.getVersion(): Int = version

/** Replaces the text the message's link opens with (see ChatOrderHelper.applyLinkSpan). */
internal fun TextMessage.setTextContent(text: String) {
    textContent = text
}
