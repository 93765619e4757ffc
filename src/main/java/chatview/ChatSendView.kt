package chatview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import appconfig.AppConfigHolder
import chat.view.ChatMsgLengthFilter
import com.dalveren.foody.driver.im.view.SendViewClickType
import com.dalveren.foody.driver.th.R

/**
 * The input bar of the chat screen: quick replies, the text field, and either the photo buttons (while the draft
 * is empty) or the send button. Its controls stay disabled until [enableInput]; each click goes to the listener
 * as a [SendViewClickType].
 */
class ChatSendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var activity: Activity? = null
    private var clickListener: OnSendViewClickListener? = null

    private val editText: EditText
    private val quickReply: View
    private val takePhoto: View
    private val choosePhoto: View
    private val send: View

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.chat_send_view, this, true)
        editText = findViewById(R.id.et_text)
        quickReply = findViewById(R.id.iv_quick_reply)
        takePhoto = findViewById(R.id.iv_take_photo)
        choosePhoto = findViewById(R.id.iv_choose_photo)
        send = findViewById(R.id.tv_send)
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /** The screen the bar's photo buttons open the camera and the gallery for. */
    fun getActivity(): Activity? = activity

    fun setClickListener(listener: OnSendViewClickListener?) {
        clickListener = listener
    }

    /** Wires the controls: the message length the config allows, the clicks, and the send button following the draft. */
    fun setupViews() {
        editText.filters = arrayOf(ChatMsgLengthFilter(AppConfigHolder.config.chatTextMaxLength.toInt()))
        quickReply.setOnClickListener { notifyClick(SendViewClickType.QUICK_REPLY) }
        editText.setOnClickListener { notifyClick(SendViewClickType.EDIT_TEXT) }
        takePhoto.setOnClickListener { notifyClick(SendViewClickType.TAKE_PHOTO) }
        choosePhoto.setOnClickListener { notifyClick(SendViewClickType.CHOOSE_PHOTO) }
        send.setOnClickListener { notifyClick(SendViewClickType.SEND) }
        editText.doAfterTextChanged { if (it.isNullOrEmpty()) collapse() else expand() }
        setInputEnabled(false)
        collapse()
    }

    /** The chat is ready: the driver may type and send. */
    fun enableInput() {
        setInputEnabled(true)
    }

    /** Back to the empty-draft look: the photo buttons instead of the send button. */
    fun collapse() {
        send.visibility = View.GONE
        takePhoto.visibility = View.VISIBLE
        choosePhoto.visibility = View.VISIBLE
    }

    private fun expand() {
        send.visibility = View.VISIBLE
        takePhoto.visibility = View.GONE
        choosePhoto.visibility = View.GONE
    }

    private fun setInputEnabled(enabled: Boolean) {
        listOf(editText, quickReply, takePhoto, choosePhoto, send).forEach { it.isEnabled = enabled }
    }

    private fun notifyClick(type: SendViewClickType) {
        clickListener?.onClick(type)
    }
}
