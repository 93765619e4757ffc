/*
 * Drives a single chat screen. It reads a JSON ChatInfo from the launching intent, builds a
 * ChatViewModel2 tied to this activity's lifecycle, and then reacts to that model's LiveData
 * streams: it fills the message list, switches between the input bar and the end-of-chat banner,
 * shows toasts and closes itself. User actions flow the other way, as send-bar buttons, quick
 * replies, list item clicks and picker or camera results all become calls on the view model.
 * Shared flags (scrollType, isScrolledAfterSend, isSmoothScroll, isClickToBottomBtn) decide when
 * new items auto-scroll, when the jump-to-bottom button and unread banner appear, and when older
 * pages load. init runs only after the binding exists, and its steps run in a fixed order because
 * later steps read what earlier ones set.
 */
package com.dalveren.foody.driver.im

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import livedata.Transformations
import androidx.lifecycle.lifecycleScope
import app.foreground.AppContextHolder
import app.ui.BaseActivity
import callmodel.CallChannel
import callmodel.CallRequest
import callmodel.CalleeInfo
import calltracking.CallExtraInfo
import chathelper.ChatLinkMovementMethod
import chathelper.KeyboardHelper
import chathelper.OnChatScrollListener
import chathelper.OnKeyboardChangeListener
import chatlist.ItemClickListener
import chatlist.OnDataChangedListener
import chat.message.ChatMessage
import chat.message.TextMessage
import chatmodel.ChatInfo
import app.chat.ChatActivityHelper
import app.chat.ChatOrderHelper
import app.chat.ConvInfoUtils
import chat.view.BaseQuickReplyView
import chat.view.ChatInputBarView
import chatview.OnChatTouchListener
import chatview.OnSendViewClickListener
import app.chat.store.ChatViewModel2
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.camera.model.PhotoEntity
import com.dalveren.foody.driver.im.BaseChatViewModel.ChatState
import com.dalveren.foody.driver.im.BaseChatViewModel.ViewState
import com.dalveren.foody.driver.im.helper.ScrollType
import com.dalveren.foody.driver.im.message.BizChatMessageType
import com.dalveren.foody.driver.im.view.SendViewClickType
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.calneria.ICallService
import com.dalveren.protocol.action.AppType
import app.aop.AopHelper
import binding.ActivityChatBinding
import dialog.CommonDialog
import dispatchers.AppDispatchers
import ui.guide.ChatGuidePresenter
import com.google.gson.JsonObject
import json.JsonConverter
import json.JsonHelper
import json.JsonUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.LazyFactory
import logging.Logger2
import app.login.AppContext
import media.MediaItem
import mediapicker.MediaResultHelper
import service.ServiceLocator
import textutil.StringUtils
import app.tracker.TrackerUtils
import zalo.ZaloInfo
import java.io.File

/**
 * Registered as a router destination. Without parsable chat data under EXTRA_CHAT_DATA_KEY, no
 * view model is built and every viewModel call below does nothing.
 */
@Route(path = "/driver/chat")
class ChatActivity : BaseActivity() {

    /**
     * Assigned only in onCreate. If inflation throws, onCreate returns before init, so no
     * listeners or observers are ever attached.
     */
    private lateinit var binding: ActivityChatBinding
    /**
     * Parsed from the intent and compared with incoming data in onNewIntent, so the view model is
     * told only about real changes.
     */
    private var chatInfo: ChatInfo? = null
    private var chatToolbarView: ChatInputBarView? = null
    /**
     * True right after a jump to the bottom requested by the view model. While it is true, scroll
     * events to middle positions do not re-show the jump-to-bottom button; hideToBottomBtn clears
     * it.
     */
    private var isClickToBottomBtn = false
    /**
     * False means the list follows new content, so an insert at index 0, or a change with no
     * visible items, scrolls to the bottom. It turns true once the user scrolls anywhere but the
     * bottom, and sending, resending, picking images and scrollToBottom reset it.
     */
    private var isScrolledAfterSend = false
    /**
     * Chooses animated or instant scrolling in scrollToBottom. The view-model scroll request sets
     * it true, while opening the quick reply panel or showing the keyboard sets it false.
     */
    private var isSmoothScroll = false
    /**
     * Holds only the most recently shown dialog; hideLoading and onDestroy dismiss that one.
     */
    private var loadingDialog: LoadingDialog? = null
    private var quickReplyView: BaseQuickReplyView? = null
    /**
     * Null when the intent carried no parsable ChatInfo or when ChatViewModel2.create returned
     * null.
     */
    private var viewModel: ChatViewModel2? = null

    private val keyboardListener = KeyboardListener()
    /**
     * Created on first access, which is when onCreate adds it as a lifecycle observer.
     */
    private val keyboardHelper by LazyFactory.create { KeyboardHelper(this, keyboardListener) }

    /**
     * Mirrors the view model's load state. loadMore is requested only while this is FINISH_LOAD,
     * so top scrolls during any other state, including NO_MORE, request nothing.
     */
    private var viewState = ViewState.FINISH_LOAD
    /**
     * Last scroll position, either reported by the list or set by scrollToBottom. New messages
     * raise the unread banner only when this is not SCROLL_TO_BOTTOM.
     */
    private var scrollType = ScrollType.SCROLL_TO_BOTTOM

    /**
     * Read-only accessors for other components; both return null when no view model exists.
     */
    val mViewModel get() = viewModel
    val currentConversation get() = viewModel?.getConversationId()

    /**
     * Stores the position and applies its side effect. Reaching the bottom clears the button and
     * banner, and reaching the top shows the spinner and loads older messages. Any other position
     * shows the jump-to-bottom button, unless a requested jump has just happened.
     */
    private fun handelScrollEvent(scrollType: ScrollType) {
        this.scrollType = scrollType
        when (scrollType) {
            ScrollType.SCROLL_TO_BOTTOM -> {
                hideToBottomBtn()
            }
            ScrollType.SCROLL_TO_TOP -> {
                if (viewState == ViewState.FINISH_LOAD) {
                    binding.rvChat?.mLoadingView?.setLoadingVisibility(View.VISIBLE)
                    viewModel?.loadMore()
                }
            }
            else -> {
                if (!isClickToBottomBtn) {
                    binding.ivToBottom.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Also clears isClickToBottomBtn, so after the next return to the bottom, scrolling away shows
     * the button again.
     */
    private fun hideToBottomBtn() {
        binding.tvUnreadMsg.visibility = View.GONE
        binding.ivToBottom.visibility = View.GONE
        isClickToBottomBtn = false
    }

    /**
     * Order matters here. The view model must exist before initView reads its quick reply type and
     * before the observers attach, and initView must create quickReplyView before initListeners
     * registers its click listener.
     */
    private fun init() {
        // 初始化viewmodel，viewmodel lifeCycle依附在activity上面
        initViewModel()

        initView()

        initObserver()

        initListeners()
    }

    /**
     * Routes send-bar buttons to actions. The photo buttons launch pickers, whose results come
     * back through onActivityResult under the matching request code.
     */
    private fun initListeners() {
        binding.lyChatSendView?.let { chatSendView ->
            chatSendView.setActivity(this)
            chatSendView.setClickListener(object : OnSendViewClickListener {
                override fun onClick(btnType: SendViewClickType) {
                    when (btnType) {
                        SendViewClickType.SEND -> {
                            sendTextMsg()
                        }
                        SendViewClickType.QUICK_REPLY -> {
                            onClickQuickReplyIcon()
                        }
                        // Tapping the text field swaps the quick reply panel for the keyboard.
                        SendViewClickType.EDIT_TEXT -> {
                            resetQuickReplyView()
                            showKeyboard()
                        }
                        SendViewClickType.TAKE_PHOTO -> {
                            ChatOrderHelper.takePhoto(chatSendView.getActivity(), CAMERA_REQUEST_CODE)
                            viewModel?.trackSendViewClick("take_photo")
                        }
                        SendViewClickType.CHOOSE_PHOTO -> {
                            ChatOrderHelper.choosePhoto(chatSendView.getActivity(), PHOTO_SELECT_REQUEST_CODE)
                            viewModel?.trackSendViewClick("from_gallery")
                        }
                        else -> {
                        }
                    }
                }
            })
        }

        // A chosen quick reply goes through the same private send path as typed text, but the
        // input field is left unchanged.
        quickReplyView?.setClickListener(object : BaseQuickReplyView.ClickListener {
            override fun onQuickReplyClick(text: String) {
                if (ChatActivityHelper.isChatSupported(this@ChatActivity)) return
                sendTextMsg(text)
            }
        })
    }

    /**
     * Connects each view model stream to the UI. Every observer is bound to this activity as
     * lifecycle owner.
     */
    private fun initObserver() {
        viewModel?.getMessageListLiveData()?.observe(this) {
            notifyDataSetChanged(it)
        }

        viewModel?.getViewStateLiveData()?.observe(this) {
            viewState = it
            Logger2.debug(TAG) { "viewState: $it" }
            when (it) {
                // The top spinner shown by handelScrollEvent is hidden once paging finishes or
                // reports that no more data exists.
                ViewState.FINISH_LOAD, ViewState.NO_MORE -> {
                    binding.rvChat?.mLoadingView?.setLoadingVisibility(View.GONE)
                }
                else -> {
                }
            }
        }
        // New messages raise the unread banner only while the user is away from the bottom. At the
        // bottom, the list's insert callback scrolls instead.
        viewModel?.getNewMessageLiveData()?.observe(this) {
            if (scrollType != ScrollType.SCROLL_TO_BOTTOM) {
                showUnreadMsg(it)
            }
        }
        // Smooth scrolling is chosen before the scroll. The jump is marked as requested only after
        // scrollToBottom, because scrollToBottom reaches hideToBottomBtn, which would clear the
        // flag again.
        viewModel?.getScrollToBottomLiveData()?.observe(this) {
            isSmoothScroll = true
            hideToBottomBtn()
            scrollToBottom()
            isClickToBottomBtn = true
        }
        // Among these states, only READ_ONLY dismisses the loading dialog shown in initView and
        // starts the first message fetch.
        viewModel?.getChatStateLiveData()?.observe(this) {
            when (it) {
                ChatState.READ_ONLY -> {
                    hideLoading()
                    fetchData()
                }
                ChatState.READY -> {
                    binding.lyChatSendView.enableInput()
                    binding.lyChatSendView.visibility = View.VISIBLE
                    binding.llChatEndViewContainer.visibility = View.GONE
                }
                // ENDED swaps the input bar for the container that holds the tip built by
                // renderChatEndTip.
                ChatState.ENDED -> {
                    binding.lyChatSendView.visibility = View.GONE
                    binding.llChatEndViewContainer.visibility = View.VISIBLE
                }
                // A deleted chat and a failed init both close the screen.
                ChatState.DELETED -> {
                    finish()
                }
                ChatState.INIT_FAILED -> {
                    finish()
                }
                null -> Logger2.warn(TAG) { "chatState: null" }
                else -> Logger2.warn(TAG) { "chatState: $it" }
            }
        }

        // Every error shows the same generic server-error toast; the error detail goes only to the
        // log.
        viewModel?.getErrorLiveData()?.observe(this) {
            ToastUtil.show(AppContextHolder.getAppContext(), R.string.server_error, 0)
            Logger2.warn(TAG) { "error: $it" }
        }

        // distinctUntilChanged drops the same text repeated in a row, and null or blank values are
        // skipped, so a cleared toast value shows nothing.
        viewModel?.getToastLiveData()?.let {
            Transformations.distinctUntilChanged(it)
                .observe(this) { toast ->
                    if (toast.isNullOrBlank()) return@observe
                    ToastUtil.show(AppContextHolder.getAppContext(), toast, 1)
                }
        }

        viewModel?.getConvInfoLiveData()?.observe(this) {
            chatToolbarView?.updateChatInfo(it)
        }
    }

    /**
     * Any touch on the content area dismisses both the keyboard and the quick reply panel.
     */
    private fun initRecyclerView() {
        binding.flChatContent?.let { chatContentFrameLayout ->
            chatContentFrameLayout.setTouchListener(object : OnChatTouchListener {
                override fun onTouch() {
                    hideKeyboard()
                    resetQuickReplyView()
                }
            })
        }
        initRecyclerViewListener()
    }

    private fun initRecyclerViewListener() {
        binding.rvChat?.let {
            // The type code selects the action: 3 copies, 4 quotes, 5 reloads and 1 resends the
            // message, while 2 opens the voice call prompt. Other codes are ignored.
            it.setClickListener(object : ItemClickListener<ChatMessage> {
                override fun onItemClick(data: ChatMessage, type: Int) {
                    when (type) {
                        3 -> viewModel?.copyMessage(data.msgId)
                        4 -> viewModel?.quoteMessage(data.msgId)
                        5 -> viewModel?.reloadMessage(data.msgId)
                        1 -> {
                            Logger2.debug(TAG) {
                                "chat requestId:${data.requestId}"
                            }
                            // Resending turns auto-scroll back on, so the resent message pulls the
                            // list to the bottom.
                            isScrolledAfterSend = false
                            viewModel?.resendMessage(data.requestId)
                        }
                        2 -> {
                            startCalneRiaWithPopUp()
                        }
                    }
                }
            })
            it.setChangedListener(object : OnDataChangedListener {
                // Index 0 is the bottom of this list, since scrollToBottom targets position 0. An
                // insert there follows the conversation unless the user has scrolled away.
                override fun onItemInserted(firstItemIndex: Int) {
                    if (firstItemIndex == 0 && !isScrolledAfterSend) {
                        scrollToBottom()
                    }
                }

                // A change reported while no items are visible also jumps to the bottom, unless
                // the user has scrolled away.
                override fun onItemChanged(visibleItemCount: Int) {
                    if (visibleItemCount == 0 && !isScrolledAfterSend) {
                        scrollToBottom()
                    }
                }
            })
            it.setScrollListener(object : OnChatScrollListener {
                override fun onScroll(scrollType: ScrollType) {
                    // Any position other than the bottom pauses auto-scroll until one of the reset
                    // paths clears the flag.
                    isScrolledAfterSend = scrollType != ScrollType.SCROLL_TO_BOTTOM
                    handelScrollEvent(scrollType)
                }
            })
        }
    }

    /**
     * Builds the dynamic views into their containers, using quick reply type 1 when there is no
     * view model. It ends by showing the loading dialog that the READ_ONLY state later dismisses.
     */
    private fun initView() {
        quickReplyView = ChatActivityHelper.createQuickReplyView(
            this,
            binding.quickReplyContainer,
            viewModel?.getQuickReplyType() ?: 1
        )
        // The toolbar starts with the title and subtitle from the intent data; conversation info
        // from the observer later updates it.
        chatToolbarView = ChatActivityHelper.createToolbarView(this, binding.flHeadContainer).apply {
            chatInfo?.let { updateInfo(it.title, it.subtitle) }
        }

        binding.lyChatSendView.setupViews()
        initRecyclerView()
        checkShowGuidance()
        showLoading()

        renderChatEndTip()
    }

    /**
     * When the extra is missing or parses to null, chatInfo and viewModel stay null and the
     * binding gets no view model.
     */
    private fun initViewModel() {
        chatInfo = intent?.getStringExtra(EXTRA_CHAT_DATA_KEY)?.let {
            JsonUtils.fromJson(
                Gsons.getGson(),
                it,
                object : TypeToken<ChatInfo>() {}.type
            )
        }

        viewModel = chatInfo?.let {
            // 创建 viewModel

            val createViewModel =
                ChatViewModel2.create(this, it)?.apply {
                    // viewmodel 添加到自身的lifecycle, 设置观察者
                    this@ChatActivity.lifecycle.addObserver(this)
                }

            // Setting lifecycleOwner lets layout expressions observe the view model's LiveData.
            binding.apply {
                lifecycleOwner = this@ChatActivity
                setViewModel(createViewModel)
            }

            createViewModel
        }
    }

    /**
     * Toggles between the quick reply panel and the keyboard, swapping the icon to match.
     */
    private fun onClickQuickReplyIcon() {
        if (quickReplyView?.isShowing() == true) {
            resetQuickReplyView()
            findViewById<EditText>(R.id.et_text)?.requestFocus()
            showKeyboard()
        } else {
            hideKeyboard()
            findViewById<ImageView>(R.id.iv_quick_reply)
                ?.setImageResource(R.drawable.icon_keyboard)
            // The panel appears 200 ms after the keyboard hide is requested. The list then jumps
            // to the bottom without animation.
            quickReplyView?.postDelayed(
                {
                    quickReplyView?.show()
                    isSmoothScroll = false
                    scrollToBottom()
                },
                200L
            )
            viewModel?.trackSendViewClick("quick_reply")
        }
    }

    private fun renderChatEndTip() {
        val helpCenter = getString(R.string.help_center)
        val fullMsg = getString(R.string.chat_hide_chat_box_read_only_tip, helpCenter)
        val spannableStr = Spannable.Factory.getInstance().newSpannable(fullMsg)
        // The span covers the last helpCenter.length characters, so the formatted string is
        // expected to end with the help center text. For a 40-character message and an
        // 11-character label, the span runs from 29 to 40. Clicking it opens the help center with
        // the order id and scene type.
        spannableStr.setSpan(
            object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(
                        this@ChatActivity,
                        R.color.chat_link_text_color
                    )
                }

                override fun onClick(widget: View) {
                    ChatActivityHelper.openHelpCenter(
                        this@ChatActivity,
                        viewModel?.getOrderId(),
                        viewModel?.getSceneType()
                    )
                }
            },
            fullMsg.length - helpCenter.length,
            fullMsg.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvChatEndTip.text = spannableStr
        // Without a movement method, the TextView does not pass taps on to the ClickableSpan.
        binding.tvChatEndTip.movementMethod = ChatLinkMovementMethod()
    }

    private fun resetQuickReplyView() {
        findViewById<ImageView>(R.id.iv_quick_reply)?.setImageResource(R.drawable.icon_quick_reply)
        quickReplyView?.hide()
    }

    /**
     * Each picked item becomes a separate image message, sent by its URI string in list order.
     */
    private fun sendImageMsg(list: List<MediaItem>) {
        isScrolledAfterSend = false
        list.forEach {
            viewModel?.sendImageMessage(it.uri.toString())
        }
    }

    /**
     * Reads and clears the input before sending. Empty input sends nothing, while whitespace-only
     * text is still sent.
     */
    private fun sendTextMsg() {
        if (ChatActivityHelper.isChatSupported(this)) return
        val input = findViewById<EditText>(R.id.et_text)?.text?.toString() ?: ""
        if (input.isEmpty()) return
        findViewById<EditText>(R.id.et_text)?.setText(null)
        sendTextMsg(input)
    }

    /**
     * Each call creates and shows a new dialog and replaces the stored reference.
     */
    private fun showLoading() {
        loadingDialog = LoadingDialog(this).apply { show() }
    }

    /**
     * The banner text depends on the message type: fixed strings for images and call records,
     * otherwise the plain text of a TextMessage. For any other message class the text is set to
     * null, which leaves the banner empty.
     */
    private fun showUnreadMsg(message: ChatMessage) {
        when (message.type) {
            BizChatMessageType.MSG_TYPE_IMAGE -> {
                binding.tvUnreadMsg.text = getString(R.string.chat_hint_img_msg)
            }
            BizChatMessageType.MSG_TYPE_CALL_RECORD -> {
                binding.tvUnreadMsg.text = getString(R.string.chat_hint_call_message)
            }
            else -> {
                binding.tvUnreadMsg.text = ((message as? TextMessage)?.plainText)
            }
        }
        binding.tvUnreadMsg.visibility = View.VISIBLE
    }

    /**
     * Only a READY chat may place a call; otherwise a toast says voice is unavailable. The same
     * jsonData object is tracked on impression, then reused with button_type added for whichever
     * button is clicked.
     */
    private fun startCalneRiaWithPopUp() {
        if (viewModel?.getChatStateLiveData()?.value != ChatState.READY) {
            Logger2.error(TAG) { "startCalneRiaWithPopUp chat is not ready" }
            ToastUtil.show(this, getString(R.string.voice_not_available), 0)
            return
        }
        Logger2.debug(TAG) { "startCalneRiaWithPopUp show popup" }
        val jsonData = JsonObject()
        viewModel?.getOrderId()?.let { JsonHelper.addProperty(jsonData, "order_id", it) }
        TrackerUtils.track(
            "foody_driver_chat_window",
            "voice_call_message_popup",
            operation = "impression",
            data = jsonData
        )
        CommonDialog.Alert.Builder()
            .setTitle(getString(R.string.chat_start_a_voice_call))
            .setButtonStyle(1)
            .setPositiveButton(
                getString(R.string.chat_start),
                DialogInterface.OnClickListener { _, _ ->
                    JsonHelper.addProperty(jsonData, "button_type", "start")
                    TrackerUtils.track(
                        "foody_driver_chat_window",
                        "voice_call_message_popup",
                        "button",
                        "click",
                        jsonData
                    )
                    // Only the positive button goes on to place the call.
                    startCalneRia()
                },
                ContextCompat.getColor(this, R.color.brand),
                true
            )
            .setNegativeButton(
                getString(R.string.cancel),
                DialogInterface.OnClickListener { _, _ ->
                    JsonHelper.addProperty(jsonData, "button_type", "cancel")
                    TrackerUtils.track(
                        "foody_driver_chat_window",
                        "voice_call_message_popup",
                        "button",
                        "click",
                        jsonData
                    )
                },
                ContextCompat.getColor(this, R.color.black),
                true
            )
            .build(this)
            .show()
    }

    /**
     * Does nothing when the toolbar or its call condition is absent. Otherwise it needs the
     * can-call flag to be true and both a conversation id and a scene type before it builds a call
     * request.
     */
    fun startCalneRia() {
        Logger2.debug(TAG) { "startCalneRia" }
        chatToolbarView?.getCalneRiaCondition()?.let { calneRiaCondition ->
            val isCallableLiveData = calneRiaCondition.getCanCallLiveData()
            if (isCallableLiveData?.value != true) {
                Logger2.info(TAG) { "startCalneRia isCanCall ${isCallableLiveData?.value} " }
                val failToast = getString(R.string.voice_not_available)
                ToastUtil.show(this, failToast, 0)
                return
            }

            val uid = viewModel?.getConversationId()
            val sessionType = viewModel?.getSceneType()

            Logger2.info(TAG) { "startCalneRia uid:$uid sessionType:$sessionType" }

            if (uid == null || sessionType == null) {
                Logger2.info(TAG) { "startCalneRia uid or sessionType is null" }
                return
            }

            // The first two channel ids become the call channel, each defaulting to an empty
            // string when absent; any further ids are only logged.
            val channelUids = calneRiaCondition.getChannelUids()
            Logger2.debug(TAG) { "startCalneRia channelUids size:${channelUids.size}" }

            for (uid in channelUids) {
                Logger2.debug(TAG) { "startCalneRia channelUid:$uid" }
            }

            // The callee label starts as a non-blank nick name, StringUtils.ifNullOrBlank may
            // replace it with the user name, and a localized customer label is used when it is
            // still null.
            val convInfo = viewModel?.getConvInfoLiveData()?.value

            val userInfo = if (convInfo != null) ConvInfoUtils.getBuyerInfo(convInfo) else null
            var label: String? = null
            if (userInfo != null) {
                val nickName = userInfo.nickName
                if (nickName != null && nickName.isNotEmpty() && !nickName.isBlank()) {
                    label = userInfo.nickName
                }
                StringUtils.ifNullOrBlank(nickName) { label = userInfo.userName }
            }
            if (userInfo == null) {
                Logger2.warn(TAG) { "startCalneRia userInfo is null" }
            }
            // The loading dialog covers call setup and is dismissed on the main dispatcher after
            // the launched block calls makeCall. It is also dismissed when no call service is
            // found.
            showLoading()
            lifecycleScope.launch {
                val callService = ServiceLocator.getService(ICallService::class.java)

                // A missing buyer id becomes 0 and a missing avatar an empty string. The extra
                // info carries the conversation id and the order id as strings.
                callService?.makeCall(
                    CallRequest(
                        sessionType,
                        AppContext.getUser().getUserId(),
                        CalleeInfo(
                            viewModel?.getConvInfoLiveData()?.value?.let { convInfo -> ConvInfoUtils.getBuyerId(convInfo) }
                                ?: 0L,
                            label ?: getString(R.string.calneria_label_customer),
                            userInfo?.avatarUrl ?: ""
                        ),
                        CallChannel(
                            channelUids.getOrNull(0) ?: "",
                            channelUids.getOrNull(1) ?: ""
                        ),
                        ZaloInfo(
                            JsonConverter.toJsonObject(
                                CallExtraInfo(
                                    uid.toString(),
                                    AppType.APP_TYPE_SHOPEEFOOD_DRIVER.ordinal,
                                    2,
                                    viewModel?.getOrderId() ?: "",
                                    0
                                )
                            )
                        )
                    ),
                    this@ChatActivity
                )
                withContext(AppDispatchers.main()) {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Turns auto-scroll back on, so the sent message pulls the list to the bottom.
     */
    private fun sendTextMsg(text: String) {
        viewModel?.sendTextMessage(text)
        isScrolledAfterSend = false
    }

    /**
     * Hands the activity and binding to ChatGuidePresenter and shows its chat guide.
     */
    private fun checkShowGuidance() {
        ChatGuidePresenter(this, binding).apply {
            showChatGuide()
        }
    }

    /**
     * Passes the input field's window token, or null when the field is not found.
     */
    private fun hideKeyboard() {
        val view = findViewById<View>(R.id.et_text)
        ChatOrderHelper.hideKeyboard(view?.windowToken)
    }

    private fun fetchData() {
        viewModel?.fetchMessages()
    }

    /**
     * Internal, so other code in this module can close the dialog.
     */
    internal fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * The gallery result is read only with RESULT_OK, while the camera result is parsed from its
     * JSON extra whenever that extra is present. Photos whose conversion fails are dropped, and a
     * null or empty result sends nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val result: List<MediaItem>? = when (requestCode) {
            PHOTO_SELECT_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                MediaResultHelper.parseMediaList(data, "media_list_gson")
            } else null

            CAMERA_REQUEST_CODE -> data?.getStringExtra("K_PICTURE_RESULT")
                ?.let {
                    JsonUtils.fromJson<PhotoCaptureResult>(
                        Gsons.getGson(),
                        it,
                        object : TypeToken<PhotoCaptureResult>() {}.type
                    )
                }
                ?.result
                ?.mapNotNull { it.toLocalMedia() }
                ?.toList()

            else -> null
        }

        if (result.isNullOrEmpty()) {
            return
        }

        sendImageMsg(result)
    }

    /**
     * Back first closes the quick reply panel; the activity handles back normally only when the
     * panel is already hidden.
     */
    override fun onBackPressed() {
        if (quickReplyView?.isHidden() == true) {
            super.onBackPressed()
        } else {
            resetQuickReplyView()
        }
    }

    /**
     * The status bar mode is set before inflation. If the layout resource is missing, the error is
     * reported and handled, and onCreate returns without registering the keyboard helper or
     * running init.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activty_chat)
        } catch (e: Resources.NotFoundException) {
            AopHelper.report(e)
            AopHelper.handleMissingResources(this)
            return
        }
        lifecycle.addObserver(keyboardHelper)
        init()
    }

    /**
     * Detaches the view model from the lifecycle and dismisses the current loading dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel?.let { lifecycle.removeObserver(it) }
        loadingDialog?.dismiss()
    }

    /**
     * Reuses this instance for a new chat payload. An absent extra or a null parse is ignored, and
     * the view model is updated only when the parsed ChatInfo is not equal to the current one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra(EXTRA_CHAT_DATA_KEY)?.let {
            JsonUtils.fromJson<ChatInfo>(
                Gsons.getGson(),
                it,
                object : TypeToken<ChatInfo>() {}.type
            )
        }?.let {
            if (it != chatInfo) {
                chatInfo = it
                viewModel?.updateChatInfo(it)
            }
        }
    }

    /**
     * Lets the view model refresh each time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        viewModel?.refreshOnResume()
    }

    private fun notifyDataSetChanged(list: List<ChatMessage>) {
        binding.rvChat?.updateData(list)
    }

    /**
     * Position 0 is the bottom. Besides moving the list, this resets scrollType and auto-scroll
     * and runs the bottom handling, which hides the button and the banner.
     */
    fun scrollToBottom() {
        if (isSmoothScroll) {
            binding.rvChat?.smoothScrollToPosition(0)
        } else {
            binding.rvChat?.scrollToPosition(0)
        }
        scrollType = ScrollType.SCROLL_TO_BOTTOM
        isScrolledAfterSend = false
        handelScrollEvent(scrollType)
    }

    private fun showKeyboard() {
        val view = findViewById<View>(R.id.et_text)
        ChatOrderHelper.showKeyboard(view)
    }

    /**
     * Wraps the photo path in a file URI. Any exception is logged and yields null, so mapNotNull
     * in onActivityResult skips that photo.
     */
    private fun PhotoEntity.toLocalMedia() = runCatching {
        MediaItem(
            cacheUrl = originPhoto,
            uri = Uri.fromFile(File(originPhoto))
        )
    }.getOrElse {
        Logger2.error(TAG) { "toLocalMedia failed: $it" }

        null
    }

    /**
     * Receives soft keyboard changes from keyboardHelper.
     */
    inner class KeyboardListener : OnKeyboardChangeListener {
        /**
         * When the keyboard closes with an empty input, the field loses focus and the send bar
         * collapses; typed text keeps both as they are.
         */
        override fun onKeyboardHidden() {
            val shouldHideKeyboardView =
                findViewById<EditText>(R.id.et_text)?.text?.length == 0
            if (shouldHideKeyboardView) {
                findViewById<EditText>(R.id.et_text)?.clearFocus()
                binding.lyChatSendView?.collapse()
            }
        }

        /**
         * The keyboard and the quick reply panel exclude each other, and the list jumps instantly
         * to the bottom.
         */
        override fun onKeyboardShown(keyboardHeight: Int) {
            resetQuickReplyView()
            isSmoothScroll = false
            scrollToBottom()
        }
    }

    /**
     * The request codes route results in onActivityResult. EXTRA_CHAT_DATA_KEY names the JSON
     * ChatInfo extra, read on creation and in onNewIntent.
     */
    companion object {
        const val EXTRA_CHAT_DATA_KEY = "chatData"
        private const val TAG = "ChatActivity"
        const val PHOTO_SELECT_REQUEST_CODE = 100
        const val CAMERA_REQUEST_CODE = 101
    }
}
