/*
 * Builds the toolbar for the chat screen. It inflates its binding, sizes the bar to 44dp plus the
 * status bar height when the status bar is translucent, and gets the activity-scoped ChatViewModel
 * only when hosted by a ChatActivity. It then observes the name, order info, order tag and toast
 * LiveData and renders them, scrolling the chat to the bottom after order changes. Voice-call
 * visibility comes from a MediatorLiveData that merges chat state and phone numbers. Conversation
 * and order updates arriving through ChatInputBarView are passed to the view model.
 */
package chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelLazy
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.im.BaseChatViewModel
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.widgets.ToastUtil
import app.ui.binding.ChatToolbarBinding
import date.utils.DensityUtils
import app.foreground.AppContextHolder
import app.chat.ChatOrderHelper
import logging.Logger2
import model.ChatOrderTagInfo
import model.DeliveryOrderInfo
import model.InAppCallCondition
import util.ActivityUtils
import app.chat.store.ChatViewModel

class ChatToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : LinearLayout(context, attrs, defStyle), ChatInputBarView {

    companion object {
        private const val TAG = "ChatToolbarView"
    }

    private lateinit var mDataBinding: ChatToolbarBinding
    private var viewModel: ChatViewModel? = null
    private var chatActivity: ChatActivity? = null
    /**
     * True only when the phone number list is non-empty and the chat state is READY. Both sources
     * in observeViewModel feed it, and it is also handed out in the call condition.
     */
    private val canVoiceCall = MediatorLiveData<Boolean>()

    init {
        initBinding()
    }

    /**
     * Pairs the live canVoiceCall flag with phone numbers filtered by role. Without a view model,
     * both role and numbers are passed to filterPhoneNumbers as null.
     */
    override fun getCalneRiaCondition(): InAppCallCondition {
        val toInt = viewModel?.getRole()
        val phoneNumber = viewModel?.getPhoneNumbers()?.value
        return InAppCallCondition(
            canVoiceCall,
            ChatOrderHelper.filterPhoneNumbers(toInt, phoneNumber)
        )
    }

    private fun initBinding() {
        mDataBinding = ChatToolbarBinding.inflate(LayoutInflater.from(context), this, false)

        // Example: with a 24px status bar and 44dp equal to 132px, the bar is 156px tall, covering
        // the area behind the translucent status bar.
        val height = if (StatusBarHelper.isTranslucentStatusBar()) {
            DensityUtils.dp2px(context, 44f) + StatusBarHelper.getStatusBarHeight()
        } else {
            DensityUtils.dp2px(context, 44f)
        }
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        mDataBinding.toolbar.layoutParams = params

        addView(mDataBinding.root)
        // Click listeners and observers are set up only inside a ChatActivity. Elsewhere the
        // toolbar just shows its inflated layout, and every viewModel call does nothing.
        val activity = ActivityUtils.findActivity(context)
        if (activity is ChatActivity) {
            chatActivity = activity

            // Keyed on the activity's ViewModelStore, so the toolbar receives the same
            // ChatViewModel instance as any other requester of that class from this activity.
            val lazy = ViewModelLazy(
                ChatViewModel::class,
                { activity.viewModelStore },
                { activity.defaultViewModelProviderFactory },
                { activity.defaultViewModelCreationExtras }
            )
            viewModel = lazy.value
            bindClickListeners()
            observeViewModel()
        }
    }

    private fun bindClickListeners() {
        mDataBinding.ivBack.setOnClickListener(::onCloseClick)
        mDataBinding.ivPhone.setOnClickListener(::onCallClick)
    }

    private fun observeViewModel() {
        chatActivity ?: return
        val viewModel = viewModel ?: return
        viewModel.getName().observe(chatActivity!!) {
            bindName(it)
        }
        viewModel.getDeliveryOrderInfo().observe(chatActivity!!) {
            bindDeliveryOrderInfo(it)
        }
        viewModel.getExpressOrderInfoList().observe(chatActivity!!) {
            bindExpressOrderInfo(it)
        }
        viewModel.getChatOrderTagInfo().observe(chatActivity!!) {
            bindOrderTag(it)
        }
        viewModel.getToastMessage().observe(chatActivity!!) {
            showToast(it)
        }
        // chatState comes from the activity's own mViewModel, not the toolbar's ChatViewModel. If
        // it is null, no sources are added, canVoiceCall never gets a value, and ivPhone keeps its
        // layout visibility.
        val chatState = chatActivity?.mViewModel?.getChatState()
        if (chatState != null) {
            // Voice call is offered only with known phone numbers and a ready chat
            canVoiceCall.addSource(chatState) { state ->
                Logger2.debug(TAG) { "phoneNumber ${viewModel.getPhoneNumbers().value?.size}, chatState: ${chatState.value}" }
                val value = viewModel.getPhoneNumbers().value
                canVoiceCall.value =
                    value?.isNotEmpty() == true && state == BaseChatViewModel.ChatState.READY
            }

            // Both sources compute the same condition, each reading the other's current value, so
            // a change in either one updates visibility.
            canVoiceCall.addSource(viewModel.getPhoneNumbers()) { phoneNumberValue ->
                Logger2.debug(TAG) { "phoneNumber ${phoneNumberValue.size}, chatState: ${chatState.value}" }
                canVoiceCall.value =
                    phoneNumberValue.isNotEmpty() && chatState.value == BaseChatViewModel.ChatState.READY
            }
        }
        canVoiceCall.observe(chatActivity!!) {
            bindVoiceCallVisibility(it)
        }
    }

    private fun bindName(name: String) {
        // Names longer than 10 chars are cut, e.g. "abcdefghijkl" (12) becomes "abcdefghij...".
        if (name.length > 10) {
            mDataBinding.tvName.text = name.substring(0, 10) + "..."
        } else {
            mDataBinding.tvName.text = name
        }
    }

    private fun bindDeliveryOrderInfo(deliveryOrderInfo: DeliveryOrderInfo) {
        mDataBinding.orderInfoView.setDeliveryOrderInfo(deliveryOrderInfo)
    }

    private fun bindExpressOrderInfo(expressOrderInfoList: List<String>) {
        mDataBinding.orderInfoView.setExpressOrderInfoList(expressOrderInfoList)
        // The chat is scrolled to the bottom after each express order update, as it is after an
        // order tag change.
        chatActivity?.scrollToBottom()
    }

    private fun bindOrderTag(chatOrderTagInfo: ChatOrderTagInfo) {
        ChatOrderHelper.showOrderTag(mDataBinding.tvOrderTag, chatOrderTagInfo)
        chatActivity?.scrollToBottom()
    }

    private fun bindVoiceCallVisibility(canDoVoiceCall: Boolean) {
        Logger2.debug(TAG) { "canDoVoiceCall: $canDoVoiceCall" }
        mDataBinding.ivPhone.visibility = if (canDoVoiceCall) View.VISIBLE else View.GONE

    }

    private fun showToast(msg: String) {
        // Uses the application context from AppContextHolder, not the view's context.
        ToastUtil.show(AppContextHolder.getAppContext(), msg, Toast.LENGTH_SHORT)
    }

    private fun onCloseClick(view: View) {
        chatActivity?.finish()
    }

    private fun onCallClick(view: View) {
        // This is reached only through the listener set when a ChatActivity was found, so the
        // hosting activity is what gets passed.
        viewModel?.makeCall(chatActivity)
    }

    /**
     * These updates go to the view model, whose LiveData then refresh the toolbar through the
     * observers set in observeViewModel.
     */
    override fun setConvInfo(convInfo: ConvInfo) {
        viewModel?.updateConvInfo(convInfo)
    }

    override fun updateOrder(type: Int, orderCode: String) {
        viewModel?.updateOrderInfo(type, orderCode)
    }
}
