/*
 * Shows a chat-message notification as a popup. onCreateView inflates the data-binding layout and
 * installs it as the content. bindData pushes a V5ChatMsgNotifyData into that binding, and
 * trackImpression reports an impression event. bindData needs onCreateView to have run first,
 * because the binding is lateinit.
 */
package chat.view

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData
import com.dalveren.foody.driver.th.R
import app.ui.binding.ChatMsgNotifyBinding
import popup.BasePopup
import app.tracker.TrackerUtils

class ChatNotifyPopup(
    private val context: Context
) : BasePopup<V5ChatMsgNotifyData>() {

    private lateinit var mDataBinding: ChatMsgNotifyBinding

    override fun onCreateView() {
        mDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.v5_chat_msg_notify_layout,
            null,
            false
        )
        setContentView(mDataBinding.root)
        // Inflating with a null parent leaves the root without layout params, so BasePopup's
        // params are set on it explicitly.
        getContentView()?.layoutParams = getPopupLayoutParams()
    }

    override fun trackImpression() {
        TrackerUtils.track(
            pageType = "foody_driver_notification_popup",
            targetType = "chat_notification",
            operation = "impression"
        )
    }

    override fun bindData(data: V5ChatMsgNotifyData) {
        mDataBinding.setData(data)
    }
}
