/*
 * Drives one chat screen: it resolves a conversation from an order and a target user, loads the
 * conversation's info, pulls message ids and contents from the server into the local store, and
 * publishes the stored rows, the chat state and the other side's delivered and read marks as
 * LiveData. setupChat stores the scene type, order id and target uid, and loadConversationId turns
 * them into conversationId. initConversation then moves the chat state from READ_ONLY to READY and
 * starts the database flow through refreshDbFlowIfChanged. Paging state lives in pager and
 * dbFlowSize, which the sync paths, loadMore and the package's helper classes share. Work runs in
 * viewModelScope, and most LiveData writes made from coroutines are switched to the main thread
 * through runWithContext, withMainContext or a launch on the main dispatcher.
 */
package com.dalveren.foody.driver.im

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callback.SendCallback
import app.chat2.ChatManager
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import dispatchers.AppDispatchers
import chat.mapping.ChatMessageEntity
import app.tls.error.ErrorCodeException
import app.datetime.parseLongOrNull
import android.app.Application
import androidx.annotation.WorkerThread
import chat.mapping.ChatMessageMapper
import chatrequest.MsgFetchRequest
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.MessageListener
import app.chat.ChatLogger
import app.chat.getOrderId
import chat.message.ChatMessage
import chat.message.ChatMessageParser
import registry.AppStateRegistry
import registry.ChatEventRegistry
import registry.NotificationRegistry
import im.request.ChatCallbackManager
import im.request.SendChatRequest
import im.request.ImRequestManager
import result.ApiResult
import app.chat.store.ChatRepository
import app.chat.store.ConversationIdResolver
import app.chat.store.MessagePager

/**
 * [BaseChatViewModel] should be the super class of your sub view model class.
 *
 * To initialize conversation, use [setupChat].
 * Use [reload] to refresh data.
 */
open class BaseChatViewModel : ViewModel(), LifecycleObserver {

    /**
     * Query size the running database flow was started with, 0 before the first start.
     * refreshDbFlowIfChanged restarts the flow only when the repository's count for the current
     * pager offset exceeds this value. It is exposed read-only as dbFlowLimit.
     */
    private var dbFlowSize = 0

    /**
     * The getter is renamed on the JVM because the explicit getSceneType() further down would
     * otherwise have the same signature as the property getter; the same applies to conversationId
     * and orderId.
     */
    @get:JvmName("sceneTypeValue")
    var sceneType: Int = 0

    /**
     * -1 marks a conversation not yet resolved; initConversation skips the existence check for it.
     */
    @get:JvmName("conversationIdValue")
    var conversationId = -1L

    /**
     * Set by setupChat, or copied from fetched conversation info while still empty (see
     * loadConvInfo and loadConversationInfo).
     */
    @get:JvmName("orderIdValue")
    var orderId = ""
    /**
     * Must parse as a Long, otherwise loadConversationId returns without doing anything.
     */
    var chatTargetUid = ""

    /**
     * Load-more UI state: loadMore emits LOAD_MORE, and a delivered page or an unchanged flow
     * emits FINISH_LOAD. NO_MORE is emitted when the pager reports nothing further.
     */
    enum class ViewState {
        NO_MORE,
        LOAD_MORE,
        FINISH_LOAD
    }

    /**
     * READ_ONLY is set first in initConversation and READY after its check. ENDED comes from
     * read-only notices or a read-only response, DELETED from deletion notices, send error 102 or
     * a cleared conversation, and INIT_FAILED from a failed id lookup.
     */
    enum class ChatState {
        READ_ONLY,
        READY,
        ENDED,
        DELETED,
        INIT_FAILED
    }

    /**
     * Shared paging state; helper classes reach the same instance through pagerOf and
     * getPagingInfo.
     */
    private val pager = MessagePager()
    /**
     * True from loadMore until the next onMessagesLoaded, which then emits FINISH_LOAD and clears
     * it.
     */
    private var loadingMore = false
    /**
     * One instance, so the same object is registered and later unregistered.
     */
    private val sendMsgCallback = SendMsgCallback()
    /**
     * The other side's marks; together with messages they are the three sources of mergedMessages.
     */
    private var oppositeLastDeliverMsgId = MutableLiveData<Long>()
    private var oppositeLastReadMsgId = MutableLiveData<Long>()
    /**
     * Last parsed page, replaced by onMessagesLoaded.
     */
    private var messages = MutableLiveData<List<ChatMessage>>()
    /**
     * The running DbFlowUpdate job; it is cancelled before a new one starts so that at most one
     * flow feeds the list from here.
     */
    private var dbFlowJob: Job? = null

    /**
     * Recomputed by buildMessageList whenever messages or either mark changes (see the first init
     * block).
     */
    val mergedMessages = MediatorLiveData<List<ChatMessage>>()
    val mutableViewState: MutableLiveData<ViewState> = MutableLiveData()
    val viewState: LiveData<ViewState> = mutableViewState
    val mutableLatestMessage = MutableLiveData<ChatMessage>()
    val latestMessage: LiveData<ChatMessage> = mutableLatestMessage

    val mutableChatState = MutableLiveData<ChatState>()
    val chatState: LiveData<ChatState> = mutableChatState
    val mutableError: MutableLiveData<Exception> = MutableLiveData()
    val error: LiveData<Exception> = mutableError

    val convInfoResult: MutableLiveData<ApiResult<ConvInfo>> = MutableLiveData()

    /**
     * Default marks the current conversation as read in the background; it runs on every chat
     * state change except DELETED and again in onCleared.
     */
    open fun syncConversationActive() {
        repository.updateLastReadAsync(conversationId)
    }

    /**
     * A DELETED conversation gets neither the send-failure callback nor a read update; any other
     * state registers the callback and marks the conversation read.
     */
    private fun onChatStateChanged(state: ChatState) {
        if (state == ChatState.DELETED) {
            return
        }
        registerMsgCallback()
        syncConversationActive()
    }

    /**
     * Each pushed message is cast to ChatMsg and handed to sendMessage, which runs ChatMsgArrival
     * for it on the io dispatcher.
     */
    private val msgListener: MessageListener = object : MessageListener {
        override fun onMessage(data: Message) {
            sendMessage(data as ChatMsg)
        }
    }

    /**
     * Undoes the init blocks' registrations. The observeForever observer in particular stays
     * attached until removed here, and with it the reference to this view model.
     */
    @CallSuper
    override fun onCleared() {
        super.onCleared()
        repository.removePushCallback(msgListener)
        mutableChatState.removeObserver(chatStateObserver)
        unregisterMsgCallback()
        syncConversationActive()

        ChatEventRegistry.unregister(::onReadOnlyStateChange)
        NotificationRegistry.unregister(::onReadStatusChanged)
        AppStateRegistry.unregister(::onConversationDeleted)
    }

    /**
     * The ChatRepository object itself; there is no per-instance repository.
     */
    private val repository: ChatRepository
        get() = ChatRepository

    /**
     * Loads only the conversation info, on the computation dispatcher; message pages come from the
     * sync paths.
     */
    private suspend fun loadMessages(convId: Long, sceneType: Int) {
        withContext(AppDispatchers.computation()) {
            loadConvInfo(convId, sceneType)
        }
    }

    /**
     * Fetch runs on the caller's dispatcher, and only the LiveData write and the orderId fill
     * switch to main. For example, with orderId "" and a successful result carrying order "A1",
     * orderId becomes "A1". A failed result leaves it at "".
     */
    private suspend fun loadConvInfo(convId: Long, sceneType: Int) {
        val result = ConversationIdResolver.fetchConvInfo(convId, sceneType)
        val conversationOrderId = (result as? ApiResult.Success)?.value?.getOrderId()
        runWithContext {
            convInfoResult.value = result
            // A chat opened without its order takes the conversation's, as loadConversationInfo does.
            if (orderId.isEmpty()) orderId = conversationOrderId ?: ""
        }
    }

    /**
     * Kept in a field so onCleared can remove exactly the instance init passed to observeForever.
     */
    private val chatStateObserver = Observer { state: ChatState ->
        onChatStateChanged(state)
    }

    /**
     * 宿主是否可见
     */
    private var visible: Boolean = false

    /**
     * 是否有更新待加载
     */
    private var pendingUpdate = AtomicBoolean(false)

    /**
     * compareAndSet consumes a pending update at most once per resume, so the read mark is sent
     * once even if several updates were queued while hidden.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun ownerVisible() {
        visible = true
        if (pendingUpdate.compareAndSet(true, false)) {
            repository.updateLastReadAsync(conversationId)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun ownerInvisible() {
        visible = false
    }

    /**
     * An empty or non-numeric chatTargetUid ends the coroutine with no state change and no error.
     * Success stores the id, runs initConversation on main (it writes LiveData) and then loads the
     * conversation info. Any other result publishes the error and INIT_FAILED.
     */
    fun loadConversationId() {
        launchInForeground {
            val chatTargetUidLong = chatTargetUid.parseLongOrNull() ?: return@launchInForeground
            val id =
                ConversationIdResolver.resolveConversationId(
                    orderId,
                    chatTargetUidLong,
                    sceneType
                )

            if (id is ApiResult.Success) {
                val conversationId = id.value
                ChatLogger.logLazy { "loadConversationId() >>> conversationId=$conversationId" }

                this@BaseChatViewModel.conversationId = conversationId
                runWithContext { initConversation(this@BaseChatViewModel.conversationId, sceneType) }
                loadMessages(this@BaseChatViewModel.conversationId, sceneType)
            } else {
                val errMsg = (id as ApiResult.ChatResultError).exception
                runWithContext {
                    // A throwable that is not an Exception is wrapped, because mutableError holds
                    // Exception.
                    mutableError.value = errMsg as? Exception ?: Exception(errMsg)
                    mutableChatState.value = ChatState.INIT_FAILED
                }
            }
        }
    }

    /**
     * 初始化会话。
     */
    @MainThread
    open fun initConversation(conversationId: Long, sceneType: Int) {
        // Must run on main because it sets mutableChatState.value directly. READ_ONLY is visible
        // at once; READY follows once the background check has run.
        this.conversationId = conversationId
        this.sceneType = sceneType
        mutableChatState.value = ChatState.READ_ONLY

        ChatLogger.logLazy { "initConversation() >>> conversationId=$conversationId" }
        ChatLogger.logPrinter(
            "initConversation() >>> switch chat state to [${ChatState.READ_ONLY}], conversationId=$conversationId"
        )

        viewModelScope.launch(AppDispatchers.io()) {
            // The existence check is skipped for -1, so an unresolved id still reaches READY. A
            // known id missing locally triggers onConversationDeleted, which queues DELETED on
            // main.
            if (conversationId != -1L &&
                !repository.hasConversation(sceneType, conversationId)
            ) {
                onConversationDeleted(sceneType, conversationId)
            }
            runWithContext {
                mutableChatState.value = ChatState.READY
                ChatLogger.logPrinter(
                    "initConversation() >>> switch chat state to [${ChatState.READY}] after inited conversation"
                )
            }
            // Starts the database flow for the current pager offset once the state is READY.
            refreshDbFlowIfChanged()
        }
    }

    /**
     * 根据 order-id 初始化会话，会自动获取相关数据并初始化会话 id。
     */
    open fun setupChat(sceneType: Int, orderId: String, chatTargetUid: String) {
        // All three fields must be set before loadConversationId, which reads them inside its
        // coroutine.
        this.sceneType = sceneType
        this.orderId = orderId
        this.chatTargetUid = chatTargetUid
        loadConversationId()
    }

    /**
     * 强制刷新数据。
     */
    fun reload() {
        // The pager is reset first, so the sync page size is the offset after reset. syncMessage
        // launches its own job and returns without waiting, so the flow refresh here does not wait
        // for that sync.
        launchInBackground {
            pager.reset()
            syncMessage(pageSize = pager.getOffset().get())
            refreshDbFlowIfChanged()
        }
    }

    /**
     * 加载更多消息。
     */
    fun loadMore() {
        // With nothing more to load, only NO_MORE is emitted and no request is made.
        if (!pager.hasMore()) {
            mutableViewState.value = ViewState.NO_MORE
            return
        }

        mutableViewState.value = ViewState.LOAD_MORE
        loadingMore = true
        // Page size is fixed at 20, and the request continues after the pager's last message id.
        pager.setPageSize(20)
        launchInBackground {
            syncMessage(20, pager.getLastMsgId())
            val updated: Boolean = refreshDbFlowIfChanged()
            // When the flow was not restarted no new page reaches onMessagesLoaded, so FINISH_LOAD
            // is emitted here instead to end the LOAD_MORE state.
            if (!updated) runWithContext { mutableViewState.value = ViewState.FINISH_LOAD }
        }
    }

    /**
     * Returns true only when it starts a new flow. The stored size moves to the query size, not to
     * the returned count. Example: with dbFlowSize 0 and offset 20, a count of 20 is above 0, so
     * dbFlowSize becomes 20 and a new flow starts. A second call with the same offset and count
     * gives 20 ≤ 20 and is skipped.
     */
    private suspend fun refreshDbFlowIfChanged(): Boolean =
        pager.getOffset().get().let { querySize ->
            val resultSize = repository.getUnreadTotal(conversationId, querySize)
            if (resultSize <= dbFlowSize) {
                ChatLogger.logPrinter("QueryResultSize: $resultSize, querySize: $querySize, skip update flow")
                return@let false
            }

            dbFlowSize = querySize
            ChatLogger.logPrinter("Update db flow size to: $querySize")

            // The old job is cancelled before the replacement starts, so two flows never write the
            // list at once from this path.
            dbFlowJob?.cancel(CancellationException("Cancel old db-flow coroutines for new updates."))
            dbFlowJob = launchInForeground(DbFlowUpdate(this))
            true
        }

    /**
     * 本地不存在的 msgId 集合
     */
    suspend fun filterMsgIds(msgid: ResponseChatMsgid): List<Long> {
        return ArrayList<Long>().run {
            msgid.msgid.forEach { msgId: Long ->
                if (!repository.hasMessage(msgId)) {
                    add(msgId)
                }
            }
            this
        }
    }

    /**
     * 同步消息
     */
    private fun syncMessage(
        pageSize: Int,
        gtMsgId: Long = 0
    ): Job {
        // Runs SyncMessagesCoroutine on the io dispatcher; gtMsgId 0 is the default when no cursor
        // is given. Callers in this class do not join the returned Job.
        return launchInForeground(
            SyncMessagesCoroutine(
                pageSize,
                gtMsgId,
                this
            )
        )
    }

    /**
     * from is a lower bound; the server's marks are applied only if one of them reaches it (see
     * ConversationUpdateLambda).
     */
    fun refreshMessageStatus(from: Long) {
        launchInBackground(ConversationUpdateLambda(from))
    }

    fun reloadMessage(msgId: Long) {
        launchInBackground(MessageReloadLambda(msgId))
    }

    fun resendMessage(msgId: Long) {
        launchInBackground(MessageResendLambda(msgId))
    }

    /**
     * Publishes a loaded page and updates the paging state.
     */
    @MainThread
    fun onMessagesLoaded(list: List<ChatMessageEntity>, pageSize: Int) {
        // Replacing messages rebuilds mergedMessages through its source.
        messages.value = ChatMessageParser.parseMessages(list)
        if (loadingMore) {
            loadingMore = false
            mutableViewState.value = ViewState.FINISH_LOAD
        }
        // a full page means there may be more to load
        pager.setHasMore(list.size >= pageSize)
        if (pager.isNoMore()) mutableViewState.value = ViewState.NO_MORE
    }

    /**
     * Only failures act; init, success and retry are no-ops.
     */
    inner class SendMsgCallback : SendCallback<SendChatRequest, ResponseCommon> {

        override fun onInit(req: SendChatRequest) {
        }

        override fun onSuccess(req: SendChatRequest, resp: ResponseCommon) {
        }

        override fun onRetry(req: SendChatRequest) {
        }

        override fun onFailed(req: SendChatRequest, error: Exception) {
            if (error is ErrorCodeException) {
                // 102: the order conversation has been deleted
                if (error.code == 102) {
                    ChatLogger.logPrinter(
                        "IMSendMsgCallback.onFailed() >>> switch chat state to [${ChatState.DELETED}] due to ERROR_ORDER_CONVERSATION_DELETED"
                    )
                    // postValue is used because this callback is not marked for the main thread;
                    // postValue accepts any thread and delivers on main. Other codes and other
                    // exception types leave the state unchanged.
                    mutableChatState.postValue(ChatState.DELETED)
                }
            }
        }
    }

    /**
     * Called from onChatStateChanged on each non-DELETED state change.
     */
    fun registerMsgCallback() {
        ChatCallbackManager.getRegistry().register(sendMsgCallback)
    }

    /**
     * 注销发送消息的 [SendChatRequest] 回调。
     */
    fun unregisterMsgCallback() {
        ChatCallbackManager.getRegistry().unregister(sendMsgCallback)
    }

    /**
     * Jobs live in viewModelScope, so they are cancelled when the view model is cleared;
     * background dispatcher.
     */
    fun launchInBackground(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(
            context = AppDispatchers.background(),
            block = block
        )
    }

    /**
     * Same scope as launchInBackground, but on the io dispatcher.
     */
    fun launchInForeground(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch(
            context = AppDispatchers.io(),
            block = block
        )
    }

    /**
     * 切入主线程执行
     */
    suspend fun runWithContext(block: suspend CoroutineScope.() -> Unit) {
        // Callers use this before setting LiveData.value, which must happen on the main thread.
        withContext(context = AppDispatchers.main(), block = block)
    }

    /* Send message */

    /**
     * send text msg
     */
    fun sendText(text: String) {
        // Runs SendTextTask with this view model on the background dispatcher.
        launchInBackground(SendTextTask(text, this))
    }

    /**
     * send image msg
     */
    fun sendImage(path: String) {
        // Runs SendImageTask for the file path on the background dispatcher.
        launchInBackground(SendImageTask(path = path, this))
    }

    private fun sendMessage(chatMsg: ChatMsg): Job {
        // Builds a ChatMsgArrival for the pushed message and invokes it as a function on the io
        // dispatcher.
        return launchInForeground { ChatMsgArrival(chatMsg, this@BaseChatViewModel)() }
    }

    /**
     * 取消发送中的消息
     */
    fun cancelRequest(clientMsgId: String) {
        repository.cancelRequest(clientMsgId)
    }

    @MainThread
    private fun updateReadStatus(deliverId: Long, readId: Long) {
        // A read mark implies delivery, so the deliver id is raised to at least the read id.
        // Example: deliver 5 and read 8 give deliver 8 and read 8.
        var newOppositeLastDeliverMsgId = deliverId
        val newOppositeLastReadMsgId = readId
        if (newOppositeLastReadMsgId > newOppositeLastDeliverMsgId) {
            newOppositeLastDeliverMsgId = newOppositeLastReadMsgId
        }

        // Each mark is written only when it changes, so an identical update does not rebuild
        // mergedMessages.
        val oldOppositeLastDeliverMsgId = oppositeLastDeliverMsgId.value
        if (oldOppositeLastDeliverMsgId == null ||
            oldOppositeLastDeliverMsgId != newOppositeLastDeliverMsgId
        ) {
            oppositeLastDeliverMsgId.value = newOppositeLastDeliverMsgId
        }

        val oldOppositeLastReadMsgId = oppositeLastReadMsgId.value
        if (oldOppositeLastReadMsgId == null ||
            oldOppositeLastReadMsgId != newOppositeLastReadMsgId
        ) {
            oppositeLastReadMsgId.value = newOppositeLastReadMsgId
        }

        ChatLogger.logPrinter(
            "update read status data. " +
                "oppositeLastDeliverMsgId=${oppositeLastDeliverMsgId.value}, " +
                "oppositeLastReadMsgId=${oppositeLastReadMsgId.value}."
        )
    }

    /**
     * Initialize observers to trigger message list refresh.
     *
     * We build [mergedMessages] to make it possible that
     * observe any data changed to update message list adapter.
     */
    init {
        // Any of the three sources changing rebuilds the whole list with fresh status values.
        mergedMessages.addSource(oppositeLastDeliverMsgId) {
            mergedMessages.value = buildMessageList()
        }

        mergedMessages.addSource(oppositeLastReadMsgId) {
            mergedMessages.value = buildMessageList()
        }

        mergedMessages.addSource(messages) {
            mergedMessages.value = buildMessageList()
        }

        repository.addPushCallback(msgListener)
        // mutableChatState starts without a value, so this observer first fires when
        // initConversation or a failure sets a state.
        chatState.observeForever(chatStateObserver)

        // Registered as references to this instance's methods, and unregistered the same way in
        // onCleared.
        ChatEventRegistry.register(::onReadOnlyStateChange)
        NotificationRegistry.register(::onReadStatusChanged)
        AppStateRegistry.register(::onConversationDeleted)

        visible = true
    }


    /**
     * Build message list with status info.
     *
     * Value written to version:
     * - 0: status != 0
     * - 1: msgId > oppositeLastDeliverMsgId
     * - 2: msgId > oppositeLastReadMsgId
     * - 3: otherwise
     */
    private fun buildMessageList(): List<ChatMessage> {
        // Empty until the first page is set. Each row is copied so that the rows held in messages
        // keep their own version. Unset marks count as 0. Example: with deliver 10 and read 7,
        // sent rows 12, 9 and 5 get 1, 2 and 3.
        val list = messages.value ?: return emptyList()
        val result = ArrayList<ChatMessage>(list.size)

        list.forEach {
            val oppositeLastDeliverMsgId = oppositeLastDeliverMsgId.value ?: 0L
            val oppositeLastReadMsgId = oppositeLastReadMsgId.value ?: 0L
            result.add(it.copy().apply {
                version = if (it.status != 0) {
                    0
                } else {
                    if (it.msgId > oppositeLastDeliverMsgId) {
                        1
                    } else if (it.msgId > oppositeLastReadMsgId) {
                        2
                    } else {
                        3
                    }
                }
            })
        }

        return result
    }

    fun hasMsgContent(msg: ChatMsg): Boolean = msg.content != null

    /**
     * Launches on main so the LiveData write is allowed from whatever thread calls it. Events for
     * other chats are dropped by matching both scene type and conversation id. A match switches to
     * ENDED.
     */
    fun onReadOnlyStateChange(sceneType: Int, conversationId: Long, readOnly: Boolean) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (sceneType == this@BaseChatViewModel.sceneType && conversationId == this@BaseChatViewModel.conversationId) {
                ChatLogger.logPrinter(
                    "onReadOnlyStateChange() >>> switch chat state to [${ChatState.ENDED}] due to inapp-noti"
                )
                mutableChatState.value = ChatState.ENDED
            }
        }
    }

    /**
     * Same matching as onReadOnlyStateChange. DELETED then stops onChatStateChanged from
     * re-registering the callback or sending read marks.
     */
    fun onConversationDeleted(sceneType: Int, conversationId: Long) {
        viewModelScope.launch(AppDispatchers.main()) {
            if (sceneType == this@BaseChatViewModel.sceneType && conversationId == this@BaseChatViewModel.conversationId) {
                ChatLogger.logPrinter(
                    "onConversationDeleted() >>> switch chat state to [${ChatState.DELETED}] due to noti"
                )
                mutableChatState.value = ChatState.DELETED
            }
        }
    }

    private fun onReadStatusChanged(
        sceneType: Int,
        conversationId: Long,
        oppositeLastDeliverMsgId: Long,
        oppositeLastReadMsgId: Long
    ) {
        // Marks are applied only for this chat and only while push is enabled.
        viewModelScope.launch(AppDispatchers.main()) {
            if (sceneType == this@BaseChatViewModel.sceneType && conversationId == this@BaseChatViewModel.conversationId) {
                if (ChatManager.isPushEnabled()) {
                    updateReadStatus(oppositeLastDeliverMsgId, oppositeLastReadMsgId)
                }
            }
        }
    }


    fun postLatestMessage(entity2: ChatMessageEntity) {
        // Sets .value directly, so callers must be on the main thread.
        mutableLatestMessage.value = ChatMessageParser.parseMessage(entity2)
    }

    /* Sync of message pages (BaseChatViewModel.kt). */


	private suspend fun unreadReset(orderId: String) {
        val latest = ChatRepository.queryLatestMessage(orderId, conversationId, sceneType)
        latest?.let {
            pagerOf().setUnread(1)
            // refresh db
            refreshDbMessages()
        }
    }

    private suspend fun unreadResetRetry(orderId: String) {
        val before = ChatRepository.queryMessageBefore(orderId, conversationId, sceneType)
        before?.let {
            pagerOf().setUnread(1)
            // refresh
            refreshDbMessages()
        }
    }

    private suspend fun scopedBlock(block: suspend CoroutineScope.() -> Unit) {
        coroutineScope {
            block()
        }
    }

	private suspend fun getTaskAndScheduler(msgId: Long) {
        // Loads the stored row, sets its status to 1 and saves it; an unknown id changes nothing.
        val message = ChatRepository.queryMessageById(msgId)
        message?.let {
            it.status = 1
            ChatRepository.updateMessage(it)
        }
    }

	private suspend fun syncMessages(limit: Int, cursor: Long) {
        ChatLogger.d("Sync message, limit:$limit, cursor: $cursor, convId: $conversationId")
        // The request id doubles as the pager's key for pending and failed states.
        val req = GetChatMessageIdsRequest(conversationId, cursor, limit, false, sceneType)
        val pager = pagerOf()
        pager.markPending(req.id.toString())

        val res = ChatRepository.fetchChatMsgIds2(req)
        // A missing id response marks the request failed and stops before any paging update or
        // database refresh.
        if (res == null) {
            pager.markFailed(req.id.toString())
            return
        }

        if (cursor == 0L) {
            // 取最新消息ID，覆盖本地LastMsgId
            val lastMsgId = res.msgid.firstOrNull()
            // Only the first id of the response is used, and only when the server returned at
            // least one.
            lastMsgId?.let {
                ChatLogger.d("cursor == 0, update the lastMsgId:${it}")
                ChatRepository.updateConversationLastMsgId2(conversationId, it, sceneType)
            }
        }
        // 保存分页信息
        pager.updateRequest(req, res)

        // 过滤需要拉取的消息
        val need = dispatchFilterMsgIds(res)
        // With no missing ids the database flow is not refreshed.
        if (need.isEmpty()) {
            ChatLogger.d("No new msg need to fetch.")
            return
        }

        ChatLogger.d("Msg need to fetch: $need.")
        val msgFetchReq = MsgFetchRequest(need, sceneType)
        // A failed content fetch ends here silently. The pager has already recorded the request
        // and is not marked failed.
        val fetched = ChatRepository.fetchChatMsgContent2(msgFetchReq) ?: return

        ChatLogger.d("Fetch msg list success. size is ${fetched.msg.size}.")

        // 映射消息存储
        val pinkMsgList = ArrayList<ChatMessageEntity>(fetched.msg.size)
        for (pb in fetched.msg) {
            val entity = ChatMessageMapper.toChatMessage(pb)
            pinkMsgList.add(entity)
        }
        // All rows of the batch are mapped first, then saved in one call, then the flow is
        // refreshed.
        ChatRepository.saveMessages(pinkMsgList)
        ChatLogger.d("Save new fetched msg to db success.")

        // 刷新DB消息
        refreshDbMessages()
    }

    /* Conversation info and read state (BaseChatViewModel.2.kt). */


    companion object {

        /**
         * TAG prefixes log lines, and ERROR_CONVERSATION_NOT_EXISTS is the code that puts the chat
         * into DELETED. It comes either from the server or synthesized from last_clear_time.
         */
        private const val TAG = "ChatViewModel"
        private const val ERROR_CONVERSATION_NOT_EXISTS = 15506000
    }

    /**
     * Receives conversation-info errors; it is separate from mutableError.
     */
    private val errorLiveData = MutableLiveData<Throwable?>(null)
    /**
     * An alias of mutableChatState, so writes here reach chatState observers and
     * onChatStateChanged.
     */
    private val chatStateLiveData get() = mutableChatState
    /**
     * Backing store of readStatusEvent, written only by dispatchReadStatus.
     */
    private val readStatusLiveData = MutableLiveData<ReadStatus>()

    @MainThread
    open fun initializeConversationDetails() {
        // loadConversationInfo itself launches another background job, so this outer job ends
        // almost at once.
        launchInBackground {
            loadConversationInfo(conversationId, intent.originPageName)
        }
    }

    /**
     * Business id comes from the intent's product type when present, otherwise from the driver
     * default. Business 1 reads the food order id, 4 the spx order id, and 6 the buyer id; others
     * only log. A non-blank id is saved to the database. The state is then chosen on main.
     */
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

        launchInBackground {
            // The channel id is sent as its decimal string.
            ConversationID("${channelId}", businessId).run {
                // the second argument keeps its default value
                when (val result = ChatRepository.fetchConversation(this, withOrderStatus = true, markReceived = true, needReadMsg = ChatManager.isPushEnabled())) {
                    is ApiResult.Success -> {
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
                            // Only fills an empty orderId and never overwrites one set by
                            // setupChat.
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
                                        ApiResult.Success(convInfo)
                                    } ?: ApiResult.Error(IllegalArgumentException("empty convInfo at response body"))
                                // Read-only is tested before last_clear_time. A conversation that
                                // is both read-only and cleared becomes ENDED, with no error.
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
                        (result as ApiResult.Error).error.let {
                            withMainContext {
                                errorLiveData.value = it
                                // Only this code changes the state; any other error is published
                                // while the state stays as it was.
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

    /**
     * Uses the current conversationId and an empty origin page name.
     */
    private suspend fun loadConversationInfo() {
        loadConversationInfo(this.conversationId, "")
    }

    suspend fun reloadConversationInfo(refreshAll: Boolean): ApiResult<ConvInfo?> {
        val result = shopeeReloadConversationInfo(refreshAll)
        return result
    }

    private suspend fun shopeeReloadConversationInfo(refreshAll: Boolean): ApiResult<ConvInfo?> {
        // productType! throws when the intent has no product type; conversationId is sent as a
        // string.
        val result = ConversationID("${intent.conversationId}", intent.productType!!).run {
            ChatRepository.fetchConversation(
                this, refreshAll, refreshAll, true, ChatManager.isPushEnabled()
            )
        }
        return when (result) {
            is ApiResult.Success -> {
                ApiResult.Success(
                    result.data.run {
                        // refreshAll controls both fetch flags and whether the conversation row is
                        // saved again with the current orderId and an empty buyer id.
                        if (refreshAll) {
                            withContext(AppDispatchers.io()) {
                                ChatRepository.saveConversation(
                                    intent.bizId, this@BaseChatViewModel.orderId, "", intent.productType!!, this@run.unreadCount, this@run.readSeq
                                )
                            }
                        }
                        // dispatchReadStatus sets readStatusLiveData.value, so callers of
                        // reloadConversationInfo must be on the main thread. The returned convInfo
                        // may be null.
                        dispatchReadStatus(unreadCount, readSeq)
                        convInfo
                    }
                )
            }
            is ApiResult.Error -> {
                ApiResult.Error(result.error)
            }
        }
    }

    @WorkerThread
    private suspend fun applyOrderIdIfNeeded(result: ApiResult<String>) {
        withMainContext {
            orderId = (result as? ApiResult.Success)?.data ?: ""
        }
    }

    // region Chat State
    // READY 正常状态; ENDED 会话被关闭, 等同于{关闭聊天输入框}的效果; DELETED 会话已经被骑手清空, 客户端需要转入只读离线内容浏览模式
    // endregion

    // region Read Status
    // 处理未读计数信息对象类
    class ReadStatus(val unreadCount: Long = 0, val readSeq: Long = 0)

    /**
     * Last dispatched status; dispatchReadStatus compares against it and the foreground action
     * checks its unread count.
     */
    private var readStatus = ReadStatus()

    // 暴露处理未读计数信息事件liveData
    val readStatusEvent: LiveData<ReadStatus>
        get() = readStatusLiveData

    // 未读计数信息处理，先通知ui更新，再根据情况决定是否主动上报已读
    private fun dispatchReadStatus(unreadCount: Long, readSeq: Long) {
        // Example: unread 5 while fully visible stores (0, readSeq) and reports the read. Unread 5
        // while hidden, after a stored 3, stores (5, 0). A repeated 3, or any negative count, is
        // ignored and emits nothing.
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
        // Exceptions from the request or its handling end in onFailure and are logged; a failure
        // response logs code and message.
        launchInBackground {
            ChatApiService.fetchApi<ConversationApi1>().markConversationReadAsync(
                ConversationReadReq.Builder.build {
                    setChatId(conversationId.toString(), intent.bizId)
                    setReadSeq(readSeq)
                }
            ).runCatching {
                if (isSuccess) {
                    succeed {
                        // readSeq 0 skips the local update; the foreground action dispatches with
                        // 0, so its report updates no row.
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
        launchInBackground {
            // The sequence id is looked up as a message id, and the row found gets status 2.
            ChatRepository.queryMessageById(serverSeqId)?.let {
                it.updateStatus(2)
                ChatRepository.updateMessage(it)
            }
        }
    }

    // 送餐界面退到后台时保存readSeq
    private fun saveReadStatus() {
        // The id is captured before launching, so the call uses the conversation current at call
        // time.
        val chatId = conversationId
        launchInBackground {
            ChatRepository.markConversationRead(chatId)
        }
    }

    init {
        // Registers the onEvent subscriber; the matching unregister is in onDestroy, not
        // onCleared, so the host must call onDestroy.
        EventBusTool.register(this)
        // 监听到新的消息，进行已读处理
        launchInBackground {
            ChatListener.instance.newMessageDispatchedEventFlow.onEach {
                // intent is rebuilt on each event, so the comparison uses the current
                // conversationId. launchIn(this) ties the collector to this job in viewModelScope.
                if (it.conversationID.convID == intent.conversationId.toString()) {
                    saveReadStatus()
                }
            }.launchIn(this)
        }
    }

    @MainThread
    open fun onStart() {
        // Loads conversation info only when no order id is known yet; loading may then fill it.
        if (orderId.isEmpty()) {
            launchInBackground {
                loadConversationInfo()
            }
        }
    }

    open fun onDestroy() {
        EventBusTool.unregister(this)
    }

    /**
     * Indexed by event id: 0 is null and is logged as unknown, 1 is foreground, 2 is background, 3
     * to 5 do nothing, and 6 is app quit.
     */
    private val eventActionList = mutableListOf<((Unit) -> Unit)?>(null,
        // onSwitchToForeground
        {
            ChatLogger.d("$TAG onSwitchToForeground")
            // the activity is fully visible as it is in the foreground
            ChatActivityUtil.isFullyVisible = true
            // check if needs to report message read event
            if (readStatus.unreadCount > 0) {
                // Now fully visible, dispatchReadStatus takes its first branch, storing (0, 0) and
                // reporting a read with seq 0.
                dispatchReadStatus(readStatus.unreadCount, 0)
            }
        },
        // onSwitchToBackground
        {
            ChatLogger.d("$TAG onSwitchToBackground")
            // the activity is not fully visible as it is in the background
            ChatActivityUtil.isFullyVisible = false
            // saveReadStatus launches its own job, so this outer launch only adds a hop.
            launchInBackground {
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
                // A null base screen throws here; onEvent's catch handles it.
                updateLastReadMessage()
            }
        })

    @Subscribe(threadMode = ThreadMode.MAIN)
    @MainThread
    open fun onEvent(event: ChatEvent) {
        // Ids at or past the list size give null and are logged. A negative id throws
        // IndexOutOfBoundsException, which the catch passes to caught().
        try {
            (if (event.eventID < eventActionList.size) {
                eventActionList[event.eventID]
            } else {
                null
            })?.also {
                it.invoke(Unit)
            } ?: ChatLogger.e("$TAG onEvent() >>> ignore unknown event id=${event.eventID}")
        } catch (e: Exception) {
            e.caught()
        }
    }

    /* Members the chat screen and the helper classes of this package reach. */

    internal val pagerOf: () -> MessagePager = { pager }

    /**
     * The internal forwards below let the package's helper classes reach private paging and sync
     * steps.
     */
    internal suspend fun refreshDbMessages(): Boolean = refreshDbFlowIfChanged()

    internal suspend fun dispatchFilterMsgIds(res: ResponseChatMsgid): List<Long> = filterMsgIds(res)

    internal suspend fun syncMessagesOf(limit: Int, cursor: Long) = syncMessages(limit, cursor)

    internal suspend fun resendTask(msgId: Long) = getTaskAndScheduler(msgId)

    internal val dbFlowLimit: Int get() = dbFlowSize

    fun getConversationId(): Long = conversationId

    fun getOrderId(): String = orderId

    fun getSceneType(): Int = sceneType

    fun getPagingInfo(): MessagePager = pager

    /**
     * Java sees this method as chatStateLiveDataOf.
     */
    @JvmName("chatStateLiveDataOf")
    fun getChatStateLiveData(): MutableLiveData<ChatState> = mutableChatState

    fun getErrorLiveData(): MutableLiveData<Exception> = mutableError

    fun getViewStateLiveData(): MutableLiveData<ViewState> = mutableViewState

    fun getMessageListLiveData(): LiveData<List<ChatMessage>> = mergedMessages

    fun getNewMessageLiveData(): LiveData<ChatMessage> = latestMessage

    fun getConvInfoResult(): LiveData<ApiResult<ConvInfo>> = convInfoResult

    /**
     * Java sees this method as chatStateOf, apart from the chatState property's getter.
     */
    @JvmName("chatStateOf")
    fun getChatState(): LiveData<ChatState> = chatState

    /** Sends [text] as a text message of this chat (as [sendText]). */
    fun sendTextMessage(text: String) = sendText(text)

    /** Sends the image at [path] as an image message of this chat (as [sendImage]). */
    fun sendImageMessage(path: String) = sendImage(path)

    /** Syncs the newest messages of the chat from the server (as [reload]). */
    fun fetchMessages() = reload()

    /** The quick replies the chat offers are the ones configured for its business (its scene type). */
    fun getQuickReplyType(): Int = sceneType

    /** Action 3 of a text row: shows the original text beside its translation. */
    fun copyMessage(msgId: Long) {
        launchInBackground { setOriginalTextShown(msgId, true) }
    }

    /** Action 4 of a text row: hides the original text again, leaving the translation. */
    fun quoteMessage(msgId: Long) {
        launchInBackground { setOriginalTextShown(msgId, false) }
    }

    /** Stores whether a message shows its original text; the message list follows the stored row. */
    private suspend fun setOriginalTextShown(msgId: Long, shown: Boolean) {
        val message = repository.queryMessageById(msgId) ?: return
        // 2 shows the original text and 0 hides it. An unknown id returns before any write.
        message.translateViewState = if (shown) 2 else 0
        repository.updateMessage(message)
    }

    /** Sets up the chat of a known conversation (as [initConversation]). */
    @MainThread
    fun initConversation2(conversationId: Long, sceneType: Int) = initConversation(conversationId, sceneType)

    /**
     * The remaining members are accessors and forwards used by the chat screen and the package's
     * helpers.
     */
    fun isVisibleOf(): Boolean = visible

    fun getPendingUpdateOf(): AtomicBoolean = pendingUpdate

    fun buildMessageListFor(): List<ChatMessage> = buildMessageList()

    fun checkMsgHasContent(msg: ChatMsg): Boolean = hasMsgContent(msg)

    fun dispatchLatestMessage(entity: ChatMessageEntity) = postLatestMessage(entity)

    fun dispatchRefreshDbFlow() {
        launchInBackground { refreshDbFlowIfChanged() }
    }

    /** Syncs the newest page from the server when a message arrived without its content. */
    fun loadMessagesAfter(timestamp: Long) {
        // Syncs with the current offset as page size and the default cursor.
        syncMessage(pager.getOffset().get())
    }

    fun dispatchRefreshConvInfo(conversationId: Long, sceneType: Int) {
        launchInBackground { loadConvInfo(conversationId, sceneType) }
    }

    fun dispatchLoadMessages(conversationId: Long, sceneType: Int) {
        launchInBackground { loadMessages(conversationId, sceneType) }
    }

    fun onMsgStatusChanged(msgStatus: Int, conversationId: Long, index: Long, timestamp: Long) {
        onReadStatusChanged(msgStatus, conversationId, index, timestamp)
    }

    /** Refreshes the other side's delivered/read marks from the server, for messages from [from] on. */
    inner class ConversationUpdateLambda(private val from: Long) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // markReceived false keeps this fetch from marking messages received. Any failed
            // result ends the update quietly.
            val result = repository.fetchConversation(ConversationID(conversationId.toString(), sceneType), markReceived = false)
            val conversation = (result as? ApiResult.Success)?.value ?: return
            // Example: with from 50, read 40 and deliver 45 nothing changes. With deliver 52 both
            // marks are applied.
            if (conversation.oppositeLastReadMsgId < from && conversation.oppositeLastDeliverMsgId < from) return
            runWithContext { updateReadStatus(conversation.oppositeLastDeliverMsgId, conversation.oppositeLastReadMsgId) }
        }
    }

    /** Asks the server again for the translation of a message whose translation failed. */
    inner class MessageReloadLambda(private val msgId: Long) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Delegates to the repository's translateMessage for that message id.
            repository.translateMessage(msgId)
        }
    }

    /** Queues a failed message again. */
    inner class MessageResendLambda(private val msgId: Long) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // The request id is read from the row before its status is reset, and the same request
            // is then queued again.
            val message = repository.queryMessageById(msgId) ?: return
            getTaskAndScheduler(msgId)
            ImRequestManager.enqueue(SendChatRequest(message.requestId))
        }
    }

    /**
     * Built again on each access from the current fields, so it follows changes to conversationId,
     * orderId and sceneType.
     */
    private val intent get() = ChatIntent(conversationId, orderId, sceneType)

    /**
     * Another name for runWithContext: it runs the block on the main dispatcher.
     */
    private suspend fun withMainContext(block: suspend CoroutineScope.() -> Unit) = runWithContext(block)
}
