/*
 * Gathers helpers for the chat screen around ChatActivity and ChatModule. It maps a request's
 * business type to a conversation bizId and resolves the conversation id through
 * ConversationIdResolver. It also collects unread info for each session and adds the quick-reply
 * panel and the toolbar to containers the caller supplies. The extension functions hold the work,
 * and the plain functions that take an activity parameter forward to them.
 */
package app.chat

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import appconfig.AppConfigHolder
import app.chat.store.ConversationIdResolver
import chat.view.BaseQuickReplyView
import chat.view.ChatInputBarView
import chat.view.ChatToolbarView
import chat.view.QuickReplyView
import chatitem.ChatSsItem
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.react.module.ChatModule
import com.dalveren.foody.driver.react.module.ChatSession
import logging.Logger2
import order.push.OrderBase
import result.ApiResult
import service.ServiceLocator

object ChatActivityHelper {

    fun prepare() {}

    suspend fun getConversationId(request: ChatModule.ChatModuleRequest): ChatModule.GetConversationIdResponse? {
        // 将请求的业务类型转换为会话的 bizId，-1 表示不支持
        val bizId = when (request.bizType) {
            1 -> 1
            2 -> 6
            3 -> 4
            4, 5 -> 6
            else -> -1
        }
        // An unsupported type returns null before any resolver call.
        if (bizId == -1) return null
        return when (val result = ConversationIdResolver.instance.resolveConversationId(request.conversationKey, request.orderId, bizId)) {
            is ApiResult.Success -> {
                // The resolved value is sent in its string form, and the response also carries the
                // bizId used to resolve it.
                val convId = result.value.toString()
                ChatModule.GetConversationIdResponse(convId, bizId).also {
                    Logger2.i("ChatActivityDiff") { "getConversationId() >>> ret: $it" }
                }
            }

            else -> {
                // Any result other than success yields null; only a ChatResultError gives its own
                // message to the log, and other results log "Unknown error".
                val message = (result as? ApiResult.ChatResultError)?.error?.message ?: "Unknown error"
                Logger2.w("ChatActivityDiff") { "getConversationId() >>> $message" }
                null
            }
        }
    }

    suspend fun loadUnreadInfos(module: ChatModule, ssList: List<ChatSsItem>): ArrayList<ChatModule.UnreadInfo> {
        // Items are queried one after another in list order, and those with no unread info are
        // skipped, so the result can be shorter than ssList; an empty ssList gives an empty list.
        return kotlin.collections.arrayListOf<ChatModule.UnreadInfo>().also { unreadInfos ->
            ssList.forEach { ssItem ->
                val unreadInfo = module.getChatSsUnRead(ssItem)
                unreadInfo?.let { unreadInfos.add(it) }
            }
        }
    }

    fun handleBody(body: OrderBase) {
    }

    fun ChatActivity.isChatSupported(): Boolean = false

    /**
     * A distinct JVM name is needed because the extension above, taking its ChatActivity receiver
     * as a parameter, would otherwise have the same JVM signature as this function.
     */
    @JvmName("isChatSupportedOf")
    fun isChatSupported(activity: ChatActivity): Boolean = activity.isChatSupported()

    fun releaseSession() {}

    fun ChatSession.refreshSession() {
        refresh()
    }

    /**
     * @param container 控件要add到这个View里面
     */
    fun ChatActivity.addTranslationView(container: FrameLayout, bizId: Int): BaseQuickReplyView {
        // The panel is bound with the activity and bizId before it is attached, and it fills the
        // container in both directions.
        return QuickReplyView(this).also {
            it.bind(this, bizId)
            container.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * @param container 输入框控件要add到这个View里面
     */
    fun ChatActivity.addChatInputView(container: FrameLayout): ChatInputBarView {
        // Unlike the quick-reply panel, the toolbar is not bound to anything and gets wrap-content
        // height, so it takes only the space it needs.
        return ChatToolbarView(this).also {
            container.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }


    fun ChatActivity.openHybridPage(title: String?, type: Int?) {
        val url = AppConfigHolder.config.environment.hybridUrl
        val router = ServiceLocator.getService(IRouterService::class.java)
        router?.build("/main/hybrid")?.putString("url", url)?.build()
    }

    /** The quick reply panel of [activity], added to [container] (as [addTranslationView]). */
    fun createQuickReplyView(activity: ChatActivity, container: FrameLayout, type: Int): BaseQuickReplyView =
        activity.addTranslationView(container, type)

    /** The bar above the messages of [activity], added to [container] (as [addChatInputView]). */
    fun createToolbarView(activity: ChatActivity, container: FrameLayout): ChatInputBarView =
        activity.addChatInputView(container)

    /** Opens the help page of the chat's order (as [openHybridPage]). */
    fun openHelpCenter(activity: ChatActivity, orderId: String?, sceneType: Int?) =
        activity.openHybridPage(orderId, sceneType)

    /**
     * 打开照片选择界面
     */
    fun openPhotoSelector(activity: Activity, requestCode: Int) {
        PhotoSelectorActivity.launch(activity, requestCode)
    }
}
