package chatlist

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.message.ChatMessage
import chat.view.ChatFooterView
import chat.view.ChatMessageViewFactory
import chat.view.ScrollGate
import chathelper.OnChatScrollListener
import com.dalveren.foody.driver.im.helper.ScrollType
import recycler.DataListAdapter
import recycler.RecyclerAdapter

/**
 * The message list of the chat screen, newest first: position 0 is drawn at the bottom and the loading row of
 * older pages sits above the oldest message. It tells its listeners of inserted and changed rows and of where
 * each scroll ended.
 */
class ChatRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    /** The loading row shown while an older page loads. */
    val mLoadingView: ChatFooterView = ChatFooterView().apply { initView(context) }

    private val messages = DataListAdapter(ChatMessageViewFactory(), ScrollGate())
    private val linearLayoutManager = LinearLayoutManager(context, VERTICAL, true)
    private var changedListener: OnDataChangedListener? = null
    private var scrollListener: OnChatScrollListener? = null
    private var lastScrollType: ScrollType? = null

    init {
        layoutManager = linearLayoutManager
        val rows = RecyclerAdapter(this, null, messages)
        rows.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                changedListener?.onItemInserted(positionStart)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                changedListener?.onItemChanged(linearLayoutManager.findFirstVisibleItemPosition())
            }

            override fun onChanged() {
                changedListener?.onItemChanged(linearLayoutManager.findFirstVisibleItemPosition())
            }
        })
        adapter = ConcatAdapter(rows, LoadingRowAdapter(mLoadingView))
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) reportScroll()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) reportScroll()
            }
        })
    }

    fun setClickListener(listener: ItemClickListener<ChatMessage>?) {
        messages.setItemClickListener(listener)
    }

    /** [OnDataChangedListener.onItemChanged] gets the position of the newest row on screen: 0 while the newest message shows. */
    fun setChangedListener(listener: OnDataChangedListener?) {
        changedListener = listener
    }

    fun setScrollListener(listener: OnChatScrollListener?) {
        scrollListener = listener
    }

    fun updateData(list: List<ChatMessage>) {
        messages.submitList(list)
    }

    /** Reports where the list now rests when that changed: at the newest message, at the oldest, or between. */
    private fun reportScroll() {
        val type = when {
            !canScrollVertically(1) -> ScrollType.SCROLL_TO_BOTTOM
            !canScrollVertically(-1) -> ScrollType.SCROLL_TO_TOP
            else -> ScrollType.SCROLL_MIDDLE
        }
        if (type == lastScrollType) return
        lastScrollType = type
        scrollListener?.onScroll(type)
    }

    /** One row holding the loading view. */
    private class LoadingRowAdapter(private val host: ChatFooterView) : Adapter<ViewHolder>() {
        override fun getItemCount(): Int = 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(host.getView()) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    }
}
