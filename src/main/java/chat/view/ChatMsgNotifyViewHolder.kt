/*
 * Shows a popup for an incoming chat message. createView inflates the data-bound layout and must
 * run before bindData or trackImpression, because both use mDataBinding. bindData stores the
 * message on the binding, and trackImpression reports an impression event carrying that message's
 * id.
 */
package chat.view

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import app.tracker.TrackerUtils
import app.ui.binding.ChatMsgNotifyBinding
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.chat.ChatAppNotifyTrackInfo
import json.JsonConverter
import px.BasePopup

class ChatMsgNotifyViewHolder(
    val context: Context,
) : BasePopup<ChatMsgNotifyData>() {

    lateinit var mDataBinding: ChatMsgNotifyBinding

    override fun createView() {
        val datBinding = DataBindingUtil.inflate<ChatMsgNotifyBinding>(
            LayoutInflater.from(context),
            R.layout.chat_msg_notify_layout,
            null, false
        )
        mDataBinding = datBinding
        setContentView(datBinding.root)
        getContentView()?.layoutParams = createLayoutParams()
    }

    override fun trackImpression() {
        // If no data is bound yet, the id is sent as the text "null", because toString is called
        // on a null value.
        TrackerUtils.buildTrackingJson(
            "foody_driver_notification_popup",
            trackingCategory = "chat_notification",
            trackingAction = "impression",
            trackingData = JsonConverter.toJson(
                ChatAppNotifyTrackInfo(mDataBinding.getData()?.msgId.toString())
            )
        )
    }

    override fun bindData(data: ChatMsgNotifyData) {
        mDataBinding.setData(data)
    }

}
