/*
 * View model for a chat screen. The companion gets the instance from a ViewModelProvider through a
 * factory and binds a ChatInfo to it. Binding copies the ids into inherited fields, fills in an
 * invalid scene type from the conversation type, and reloads messages. A reload clears the cached
 * last-seen message id, and syncConversationActive loads it again from ChatBadgeStore before the
 * base sync runs. The screen observes jump-to-bottom, error text and conversation info as
 * LiveData. A login state listener posts a server error text on FAKE_LOGIN and posts an empty text
 * for any other state.
 */
package app.chat.store

import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.chat3.ChatBadgeStore
import app.foreground.AppContextHolder
import app.login.AppContext
import app.login.listener.LoginStateListener
import app.tracker.TrackerUtils
import bizid.BizIdValidator
import chatinfo.ChatInfo
import com.google.gson.JsonObject
import com.dalveren.foody.driver.im.BaseChatViewModel
import com.dalveren.foody.driver.im.ConversationInitTask
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.foody.driver.th.R
import logging.Logger2 as Logger
import result.ApiResult

class ChatViewModel2 private constructor() : BaseChatViewModel() {
    companion object ChatViewModelCompanion {
        private val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChatViewModel2() as T
            }
        }

        /** The chat screen's view model, bound to [chatInfo] (as [obtain]). */
        fun create(owner: ViewModelStoreOwner, chatInfo: ChatInfo): ChatViewModel2 = obtain(owner, chatInfo)

        /**
         * ViewModelProvider returns the same instance for the same owner. Calling this again
         * therefore rebinds the existing view model to the new chatInfo and reloads its messages.
         */
        fun obtain(owner: ViewModelStoreOwner, chatInfo: ChatInfo): ChatViewModel2 {
            val viewModel = ViewModelProvider(
                owner,
                factory
            )[ChatViewModel2::class.java]

            viewModel.bindChatInfo(chatInfo)
            return viewModel
        }
    }

    /**
     * 会话类型
     */
    private var convType = -1

    private val mutableJumpToBottom: MutableLiveData<Boolean> = MutableLiveData()
    val jumpToBottom: LiveData<Boolean> = mutableJumpToBottom

    private val mutableErrorMsg: MutableLiveData<String> = MutableLiveData()
    val errorMsg: LiveData<String> = mutableErrorMsg

    /**
     * -1 means no conversation type was bound, so it is derived from the scene type. For example,
     * scene 4 gives 3, scene 6 gives 2, and any other scene gives 1.
     */
    fun getConversationType(): Int {
        if (convType != -1) {
            return convType
        }
        // 未指定会话类型时按场景类型推断
        return when (sceneType) {
            4 -> 3
            6 -> 2
            else -> 1
        }
    }

    /**
     * Built once, when the view model is constructed. Only successful results reach observers.
     */
    val convInfo: LiveData<ConvInfo> = getConvInfoResult().toLiveData()

    fun getConvInfoLiveData(): LiveData<ConvInfo> = convInfo

    /** Tells the screen to jump to the newest message. */
    fun getScrollToBottomLiveData(): LiveData<Boolean> = jumpToBottom

    /** The error text to toast; an empty text clears it. */
    fun getToastLiveData(): LiveData<String> = errorMsg

    private val loginStateListener = object : LoginStateListener {
        override fun onLoginStarted() {
        }

        // postValue lets this callback run off the main thread. The error is also tracked as a
        // log_tip impression on the chat page.
        override fun onLoginStateChanged(state: EnumLoginState, msg: String) {
            if (state == EnumLoginState.FAKE_LOGIN) {
                mutableErrorMsg.postValue(AppContextHolder.getAppContext().getString(R.string.server_error))
                val ex = JsonObject().apply {
                    addProperty("page_type", "chat")
                    addProperty("error_msg", "bad_core_server")
                }
                TrackerUtils.track(
                    "dynamics_page_type",
                    "log_tip",
                    operation = "impression",
                    data = ex
                )
            } else {
                mutableErrorMsg.postValue("")
            }
        }

        override fun onLoginCleared() {
        }

    }
    // 缓存本地最后一条消息id
    var lastSeenMsgId = Long.MAX_VALUE
        /**
         * Long.MAX_VALUE marks the cache as not loaded. Only initCachedLastSeenMsgId and
         * resetCachedLastSeenMsgId write it.
         */
        private set

    /**
     * The cached id is loaded first, so it is already set when the base class sync runs.
     */
    override fun syncConversationActive() {
        initCachedLastSeenMsgId()
        super.syncConversationActive()
    }

    fun initCachedLastSeenMsgId() {
        val cachedConvId = conversationId
        val cachedBizId = sceneType
        Logger.d("ChatViewModel") {
            "initCachedLocalLastSeenMsgId conversationId $conversationId bizId $cachedBizId"
        }

        // The store is read only when a conversation id exists and the cache is still unloaded.
        // After that, repeated calls keep the same value until a reset.
        if (conversationId != -1L) {
            if (lastSeenMsgId == Long.MAX_VALUE) {
                Logger.d("ChatViewModel") { "initCachedLocalLastSeenMsgId do init" }
                lastSeenMsgId = ChatBadgeStore.instance.getChatCount(
                    cachedConvId, cachedBizId
                ).lastSeenMsgId
            }
        }
        Logger.d("ChatViewModel") { "initCachedLocalLastSeenMsgId $lastSeenMsgId" }
    }

    fun resetCachedLastSeenMsgId() {
        Logger.d("ChatViewModel") { "resetCachedLocalLastSeenMsgId" }
        lastSeenMsgId = Long.MAX_VALUE
    }

    /**
     * With no conversation id (-1), a chat is set up from the scene, order and target uid.
     * Otherwise the known conversation is initialized, and ConversationInitTask runs in the
     * background with this view model.
     */
    fun refreshMessages() {
        resetCachedLastSeenMsgId()
        if (conversationId == -1L) {
            setupChat(sceneType, orderId, chatTargetUid)
        } else {
            initConversation2(conversationId, sceneType)
            launchInBackground { ConversationInitTask(sceneType, this@ChatViewModel2, conversationId)() }
        }
    }

    @MainThread
    fun bindChatInfo(chatInfo: ChatInfo) {
        conversationId = chatInfo.conversationId
        orderId = chatInfo.orderId
        chatTargetUid = chatInfo.chatTargetUid
        convType = chatInfo.convType
        sceneType = chatInfo.sceneType
        // 场景类型无效时按会话类型推断
        if (!BizIdValidator.isValid(sceneType)) {
            sceneType = when (convType) {
                1 -> 1
                2 -> 6
                3 -> 4
                4 -> 6
                5 -> 6
                else -> 0
            }
        }
        // Every bind reloads, including rebinds through obtain or updateChatInfo.
        refreshMessages()
    }

    fun trackClick(targetType: String) {
        TrackerUtils.track(
            "foody_driver_chat_window",
            targetType = targetType,
            operation = "click",
        )
    }

    /** Tracks a click on a control of the input bar (as [trackClick]). */
    fun trackSendViewClick(targetType: String) = trackClick(targetType)

    /** Binds the chat the screen was opened again for (as [bindChatInfo]). */
    @MainThread
    fun updateChatInfo(chatInfo: ChatInfo) = bindChatInfo(chatInfo)

    /** Back on screen: shows the messages stored while the screen was away. */
    fun refreshOnResume() = dispatchRefreshDbFlow()

    fun trackView() {
        TrackerUtils.track(
            "foody_driver_chat_window",
            operation = "view",
        )
    }

    /**
     * Failed or pending results are dropped, so observers keep the last successful value.
     */
    fun <X> LiveData<ApiResult<X>>.toLiveData(): LiveData<X> {
        val result = MediatorLiveData<X>()
        result.addSource(this) {
            if (it is ApiResult.Success<X>) {
                result.value = it.value
            }
        }
        return result
    }

    /**
     * Both the back-to-bottom icon and the unread-message text request a jump; clicks on other
     * views are ignored.
     */
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.iv_back_bottom, R.id.tv_unread_msg -> {
                mutableJumpToBottom.value = true
            }
        }
    }

    /**
     * These callbacks run only while this object is added as a lifecycle observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        AppContext.loginStateRegistry.register(loginStateListener, true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        // The listener is removed after the base cleanup, so no error text is posted once the
        // screen is gone.
        super.onDestroy()
        AppContext.loginStateRegistry.unregister(loginStateListener)
    }
}
