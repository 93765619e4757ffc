/*
 * A row view for one quick reply: getItemView inflates the row layout into this LinearLayout,
 * setItem shows the reply's text, and bindAt forwards taps on that text to the list's click
 * listener.
 */
package chat.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.adapter.ItemViewBinder
import com.dalveren.foody.driver.th.R
import model.QuickReplyData
import recycler.ItemClickListener
import utils.onClick

class QuickReplyItemView @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context), ItemViewBinder<QuickReplyData> {

    /**
     * Read only when the text is tapped, so setItem must run before any click or the lateinit
     * access throws.
     */
    private lateinit var mData: QuickReplyData

    override fun getItemView(): View {
        addView(
            View.inflate(context, R.layout.chat_quick_reply_item, null),
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
        )
        return this
    }

    override fun setItem(data: QuickReplyData) {
        mData = data
        findViewById<TextView>(R.id.tv_quick_reply_text)?.run {
            text = data.text
        }
    }

    override fun bindAt(listener: ItemClickListener<QuickReplyData>?, position: Int) {
        findViewById<TextView>(R.id.tv_quick_reply_text)?.run {
            onClick {
                listener?.bindAt(mData, position)
            }
        }
    }
}
