/*
 * Shows one call-record chat message as a line of text whose wording depends on which side the
 * view was inflated for. inflateContent must run first: it stores isLocal and adds the local or
 * remote layout that holds tv_text. setItem then reads both to pick the string and attach the
 * click handler. bindAt only keeps the listener that a tap on the text is reported to.
 */
package chat.callrecord

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.adapter.ItemBinder
import chat.message.ChatCallRecordMessage
import com.dalveren.foody.driver.im.business.network.coreserver.models.ChatCallRecordType
import com.dalveren.foody.driver.th.R
import listener.ItemClickListener

class CallRecordView : LinearLayout, ItemBinder<ChatCallRecordMessage> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Set by bindAt and may stay null, in which case a tap on the text does nothing.
     */
    private var listener: ItemClickListener<ChatCallRecordMessage>? = null
    /**
     * Defaults to false, so setItem uses the remote wording until inflateContent is called with
     * true.
     */
    private var isLocal: Boolean = false

    override fun setItem(data: ChatCallRecordMessage) {
        // record_type is matched against each enum's value, and any other type yields empty text.
        // Declined and cancelled calls both read as missed on the remote side.
        val content = with(data.chatCallRecordInfo.record_type) {
            when (this) {
                ChatCallRecordType.CHAT_CALL_RECORD_TYPE_CALL_ENDED.value -> {
                    if (isLocal)
                        context.getString(
                            R.string.chat_outgoing_call_time,
                            formatDuration(data.chatCallRecordInfo.call_duration.toLong())
                        )
                    else {
                        context.getString(
                            R.string.chat_incoming_call_time,
                            formatDuration(data.chatCallRecordInfo.call_duration.toLong())
                        )
                    }
                }
                ChatCallRecordType.CHAT_CALL_RECORD_TYPE_RECEIVER_DECLINED.value -> {
                    if (isLocal)
                        context.getString(R.string.declined_call)
                    else
                        context.getString(R.string.missed_call)
                }
                ChatCallRecordType.CHAT_CALL_RECORD_TYPE_CALLER_CANCELLED.value -> {
                    if (isLocal)
                        context.getString(R.string.cancelled_call)
                    else
                        context.getString(R.string.missed_call)
                }
                else -> {
                    ""
                }
            }

        }
        // Null when no layout has been inflated yet, and then setItem leaves the view untouched.
        val tvText: TextView? = findViewById(R.id.tv_text)
        tvText?.let {
            it.text = content
            it.setOnClickListener {
                onRecordClick(data, it)
            }
        }
    }

    override fun bindAt(listener: ItemClickListener<ChatCallRecordMessage>?, position: Int) {
        this.listener = listener
    }

    fun inflateContent(isLocal: Boolean): View {
        this.isLocal = isLocal
        val view: View = if (isLocal) View.inflate(
            context,
            R.layout.chat_local_call_record_content_view,
            null
        ) else View.inflate(context, R.layout.chat_remote_call_record_content_view, null)
        // Clearing first keeps a single content child when the view is reused for the other side.
        this.removeAllViews()
        addView(view)
        return this
    }

    // The duration is given in nanoseconds; hours are only shown from one hour on.
    fun formatDuration(duration: Long): String {
        // Example: 3,725,000,000,000 gives 3725 s, shown as 01:02:05, and 125,000,000,000 gives
        // 125 s, shown as 02:05. Minutes are taken modulo 60.
        val seconds = duration / 1000000000L

        return if (seconds < 3600L)
            String.format("%02d:%02d", seconds / 60 % 60, seconds % 60)
        else
            String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }


    private fun onRecordClick(data: ChatCallRecordMessage, view: View) {
        // Reports the message with the fixed value 2, not the position passed to bindAt.
        this.listener?.onItemClick(data, 2)
    }

}
