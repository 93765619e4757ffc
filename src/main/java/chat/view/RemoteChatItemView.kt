/*
 * Shows a chat message as a start-aligned row built from the remote item layout. It adds the
 * formatted creation time on top of what the base class binds and passes click binding on to the
 * content view.
 */
package chat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.adapter.ItemBinder
import chat.message.ChatMessage
import com.dalveren.foody.driver.th.R
import recycler.ItemClickListener

open class RemoteChatItemView @JvmOverloads constructor(
        context: Context
) : BaseChatItemView(context) {
    private lateinit var view: View

    override fun getItemView(): View {
        fillWidth()
        view = inflate(context, R.layout.chat_remote_item_view, null)
        mContainer = view.findViewById(R.id.ly_content) as ViewGroup
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.START
        view.layoutParams = params
        // Clearing first means a repeated getItemView call replaces the row instead of stacking a
        // second copy.
        removeAllViews()
        addView(view)
        return this
    }

    override fun setItem(data: ChatMessage) {
        super.setItem(data)

        view.findViewById<TextView>(R.id.tv_time)?.run {
            text = formatTime(data.createTime)
        }
    }

    override fun bindAt(listener: ItemClickListener<ChatMessage>?, position: Int) {
        val view = mContentView
        // Only a content view that implements ItemBinder receives the listener; any other content
        // view gets no click binding. The cast to ItemBinder of ChatMessage is unchecked.
        if (view is ItemBinder<*>) {
            (view as ItemBinder<ChatMessage>).bindAt(listener, position)
        }
    }
}
