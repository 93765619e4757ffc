package com.dalveren.foody.driver.im

import android.app.Application
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import dispatchers.AppDispatchers
import app.tls.error.ErrorCodeException
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import app.chat.ChatLogger
import app.chat2.ChatManager
import app.chat.store.ChatRepository
import result.ApiResult as Result2

/**
 * 抽象聊天页面基类ViewModel, 抽取通用的聊天相关逻辑
 */
@Suppress("MemberVisibilityCanBePrivate", "unused", "SameParameterValue")
abstract class BaseChatViewModel(application: Application) : ViewModelWithContext(application) {

    companion object {

        private const val TAG = "ChatViewModel"
        private const val ERROR_CONVERSATION_NOT_EXISTS = 15506000
    }

    val conversationId: Long = intent.conversationId
    var orderId: String = intent.orderId

    val convInfoResult: MutableLiveData<Result2<ConvInfo>> = MutableLiveData()
    private val errorLiveData = MutableLiveData<Throwable?>(null)
    private val chatStateLiveData = MutableLiveData(ChatState.READY)
    private val readStatusLiveData = MutableLiveData<ReadStatus>()

    @MainThread
    open fun initializeConversationDetails() {
        runWithContext {
            loadConversationInfo(conversationId, intent.originPageName)
        }
    }

    private fun loadConversationInfo(
        channelId: Long,
        originPageName: String?
    ) {
        // get business id from product type
        val businessId = if (intent.productType == null) {
            DriverBusinessUtils.getBusinessId()
        } else {
            DriverBusinessUtils.productTypeToBizId(intent.productType ?: Constants.ProductType.UNKNOWN)
        }

        runWithContext {
            ConversationID("${channelId}", businessId).run {
                // the second argument keeps its default value
                when (val result = ChatRepository.fetchConversation(this, syncRemote = true, withContent = true, pushEnabled = ChatManager.isPushEnabled())) {
                    is Result2.Success -> {
                        result.data.let {
                            var orderId = ""
                            var buyerId = ""
                            when (businessId) {
                                1 -> {
                                    orderId = it.convInfo?.convInfoContent?.foodConvInfo?.orderId ?: ""
                                }
                                4 -> {
                                    orderId = it.convInfo?.convInfoContent?.spxConvInfo?.orderId ?: ""
                                }
                                6 -> {
                                    buyerId = it.convInfo?.convInfoContent?.buyerDriverConvInfo?.buyerId?.toString() ?: ""
                                }
                                else -> {
                                    ChatLogger.d("getConversationInfo() >>> unsupported bizId=$businessId")
                                }
                            }
                            if (orderId.isNotBlank() || buyerId.isNotBlank()) {
                                // update conversation info to database
                                withContext(AppDispatchers.io()) {
                                    ChatRepository.saveConversation(channelId, orderId, buyerId, businessId, it.unreadCount, it.readSeq)
                                }
                            }
                            if (this@BaseChatViewModel.orderId.isEmpty() && orderId.isNotBlank()) {
                                ChatLogger.d("getConversationInfo() >>> copy orderId from conversation response $orderId")
                                this@BaseChatViewModel.orderId = orderId
                            }
                            withMainContext {
                                // 处理会话未读计数信息
                                dispatchReadStatus(it.unreadCount, it.readSeq)
                                // 获取App侧引用的会话信息对象
                                convInfoResult.value =
                                    it.convInfo?.let { convInfo ->
                                        Result2.Success(convInfo)
                                    } ?: Result2.Error(IllegalArgumentException("empty convInfo at response body"))
                                chatStateLiveData.value = when {
                                    it.isReadOnly -> {
                                        ChatLogger.d("getConversationInfo() >>> switch chat state to [ENDED] due to read only")
                                        ChatState.ENDED
                                    }
                                    it.lastClearTime > 0 -> {
                                        ChatLogger.d("getConversationInfo() >>> switch chat state to [DELETED] due to last_clear_time=${it.lastClearTime}")
                                        errorLiveData.value = ErrorCodeException("last_clear_time=${it.lastClearTime}", ERROR_CONVERSATION_NOT_EXISTS)
                                        ChatState.DELETED
                                    }
                                    else -> {
                                        ChatLogger.d("getConversationInfo() >>> switch chat state to [READY]")
                                        ChatState.READY
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        (result as Result2.Error).error.let {
                            withMainContext {
                                errorLiveData.value = it
                                if (it is ErrorCodeException && it.code == ERROR_CONVERSATION_NOT_EXISTS) {
                                    ChatLogger.d("getConversationInfo() >>> switch chat state to [DELETED] due to ERROR_CONVERSATION_NOT_EXISTS")
                                    chatStateLiveData.value = ChatState.DELETED
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private suspend fun loadConversationInfo() {
        loadConversationInfo(this.conversationId, "")
    }

    suspend fun reloadConversationInfo(refreshAll: Boolean): Result2<ConvInfo?> {
        val result = shopeeReloadConversationInfo(refreshAll)
        return result
    }

    private suspend fun shopeeReloadConversationInfo(refreshAll: Boolean): Result2<ConvInfo?> {
        val result = ConversationID("${intent.conversationId}", intent.productType!!).run {
            ChatRepository.fetchConversation(
                this, refreshAll, refreshAll, true, ChatManager.isPushEnabled()
            )
        }
        return when (result) {
            is Result2.Success -> {
                Result2.Success(
                    result.data.run {
                        if (refreshAll) {
                            withContext(AppDispatchers.io()) {
                                ChatRepository.saveConversation(
                                    intent.bizId, this@BaseChatViewModel.orderId, "", intent.productType!!, this@run.unreadCount, this@run.readSeq
                                )
                            }
                        }
                        dispatchReadStatus(unreadCount, readSeq)
                        convInfo
                    }
                )
            }
            is Result2.Error -> {
                Result2.Error(result.error)
            }
        }
    }

    @WorkerThread
    private suspend fun applyOrderIdIfNeeded(result: Result2<String>) {
        withMainContext {
            orderId = (result as? Result2.Success)?.data ?: ""
        }
    }

    // region Chat State
    /**
     * 宣告聊天不同状态
     */
    enum class ChatState {
        READY, // 正常状态
        ENDED, // 会话被关闭, 等同于{关闭聊天输入框}的效果
        DELETED // 会话已经被骑手清空, 客户端需要转入只读离线内容浏览模式
    }

    val chatState: LiveData<ChatState>
        get() = chatStateLiveData

    // endregion

    // region Read Status
    // 处理未读计数信息对象类
    class ReadStatus(val unreadCount: Long = 0, val readSeq: Long = 0)

    private var readStatus = ReadStatus()

    // 暴露处理未读计数信息事件liveData
    val readStatusEvent: LiveData<ReadStatus>
        get() = readStatusLiveData

    // 未读计数信息处理，先通知ui更新，再根据情况决定是否主动上报已读
    private fun dispatchReadStatus(unreadCount: Long, readSeq: Long) {
        if (unreadCount > 0 && ChatActivityUtil.isFullyVisible) {
            readStatus = ReadStatus(0, readSeq)
            readConversation(readSeq)
        } else if (unreadCount != readStatus.unreadCount && unreadCount >= 0) {
            readStatus = ReadStatus(unreadCount, 0)
        } else {
            ChatLogger.w("$TAG dispatchReadStatus() >>> ignore invalid unread count=$unreadCount")
            return
        }
        readStatusLiveData.value = readStatus
    }

    // 会话已读标记上报
    private fun readConversation(readSeq: Long) {
        runWithContext {
            ChatApiService.fetchApi<ConversationApi1>().markConversationReadAsync(
                ConversationReadReq.Builder.build {
                    setChatId(conversationId.toString(), intent.bizId)
                    setReadSeq(readSeq)
                }
            ).runCatching {
                if (isSuccess) {
                    succeed {
                        if (readSeq > 0) {
                            markConversationReadSucceed(readSeq)
                        }
                    }
                } else {
                    failed { c, m ->
                        ChatLogger.e("$TAG markConversationReadAsync() >>> failed code=$c message=$m")
                    }
                }
            }.onFailure {
                ChatLogger.e("$TAG markConversationReadAsync() >>> failed ", it)
            }
        }
    }

    // 已读上报成功后更新本地消息状态
    private fun markConversationReadSucceed(serverSeqId: Long) {
        runWithContext {
            ChatRepository.queryMessageById(serverSeqId)?.let {
                it.updateStatus(2)
                ChatRepository.updateMessage(it)
            }
        }
    }

    // 送餐界面退到后台时保存readSeq
    private fun saveReadStatus() {
        val chatId = conversationId
        runWithContext {
            ChatRepository.markConversationRead(chatId)
        }
    }

    init {
        EventBusTool.register(this)
        // 监听到新的消息，进行已读处理
        runWithContext {
            ChatListener.instance.newMessageDispatchedEventFlow.onEach {
                if (it.conversationID.convID == intent.conversationId.toString()) {
                    saveReadStatus()
                }
            }.launchIn(this)
        }
    }

    @MainThread
    open fun onStart() {
        if (orderId.isEmpty()) {
            runWithContext {
                loadConversationInfo()
            }
        }
    }

    open fun onDestroy() {
        EventBusTool.unregister(this)
    }

    private val eventActionList = mutableListOf<((Unit) -> Unit)?>(null,
        // onSwitchToForeground
        {
            ChatLogger.d("$TAG onSwitchToForeground")
            // the activity is fully visible as it is in the foreground
            ChatActivityUtil.isFullyVisible = true
            // check if needs to report message read event
            if (readStatus.unreadCount > 0) {
                dispatchReadStatus(readStatus.unreadCount, 0)
            }
        },
        // onSwitchToBackground
        {
            ChatLogger.d("$TAG onSwitchToBackground")
            // the activity is not fully visible as it is in the background
            ChatActivityUtil.isFullyVisible = false
            runWithContext {
                saveReadStatus()
            }
        },
        // onNetworkOnline
        {},
        // onNetworkOffline
        {},
        // onRefreshChatList
        {},
        // onAppQuit
        {
            (OverlayManager.getBaseScreen()!!.getRootView() as? OrderChatLayout)?.run {
                updateLastReadMessage()
            }
        })

    @MainThread
    open fun onEvent(event: ChatEvent) {
        try {
            (if (event.eventID < eventActionList.size) {
                eventActionList[event.eventID]
            } else {
                null
            })?.also {
                runWithContext { it.invoke(Unit) }
            } ?: ChatLogger.e("$TAG onEvent() >>> ignore unknown event id=${event.eventID}")
        } catch (e: Exception) {
            e.caught()
        }
    }
}
