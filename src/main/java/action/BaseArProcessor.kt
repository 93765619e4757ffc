/*
 * Handles an incoming notification by fetching its action content and passing the result to a
 * subclass hook. The action id is checked on the caller's thread, then the fetch runs on the IO
 * dispatcher inside AppScope. From the returned list, only the entry whose id matches is used. The
 * notification is then recorded, and handleActionContent is called on the main dispatcher.
 * Subclasses override that hook, which does nothing by default.
 */
package action

import androidx.annotation.MainThread
import app.login.AppScope
import app.notify.utils.NotificationFormatter
import com.dalveren.protocol.action.Notification
import logging.Logger2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dispatchers.AppDispatchers
import actiondata.ActionContent
import actiondata.ActionRepository

/**
 * AR处理基类
 */
abstract class BaseArProcessor : NotificationListener {

    companion object {
        private const val TAG = "BaseARProcessor"
    }

    override fun onNotification(notification: Notification) {
        Logger2.debug(TAG) { "onProcess() >>> ${NotificationFormatter.toLogString(notification)}" }

        val actionId = notification.action_id
        // A notification without an action id is logged and dropped, and no fetch is started.
        if (actionId == null) {
            Logger2.error(TAG) { "can't process this notification because action_id is empty." }
            return
        }

        AppScope.launch(AppDispatchers.io()) {
            val result = ActionRepository.fetchActionContents(listOf(actionId))
            val list = result.getOrNull()
            // A failed result and a successful but null or empty list both end the coroutine here,
            // so nothing is recorded.
            if (!result.isSuccess || list.isNullOrEmpty()) {
                Logger2.error(TAG) {
                    "fetch action content failed. list.size = ${list?.size}, exception = ${result.exceptionOrNull()}"
                }
                return@launch
            }

            // The list may hold entries for other ids, so the one matching the notification's id
            // is picked.
            val actionContent = list.find { it.actionId() == actionId }
            if (actionContent == null) {
                Logger2.error(TAG) { "fetch action content failed." }
                return@launch
            }

            Logger2.debug(TAG) { "fetch action content success." }
            // Recording happens only after matching content is found, so failed fetches leave no
            // record.
            ActionRepository.recordNotification(notification)
            // The switch to the main dispatcher is needed because the hook is marked @MainThread
            // and subclasses show UI from it.
            withContext(AppDispatchers.main()) {
                handleActionContent(actionContent)
            }
        }
    }

    @MainThread
    open fun handleActionContent(actionContent: ActionContent) {
        // do nothing
    }
}
