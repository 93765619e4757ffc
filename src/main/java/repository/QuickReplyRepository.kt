package repository

import appconfig.AppConfigHolder
import model.QuickReplyData

/**
 * The quick replies the chat screen offers, from the app config's chat_quick_reply lists: the list
 * of the given service type, numbered from 1; none when the config has no list for it.
 */
object QuickReplyRepository {
    fun getReplies(serviceType: Int): MutableList<QuickReplyData> {
        val config = AppConfigHolder.config.chatQuickReplyList.firstOrNull { it.serviceType == serviceType }
            ?: return mutableListOf()
        return config.replyList.mapIndexedTo(mutableListOf()) { index, text -> QuickReplyData(index + 1, text) }
    }
}
