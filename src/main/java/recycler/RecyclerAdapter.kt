/*
 * Bridges a DataListAdapter to RecyclerView: the data object creates and binds the views, while
 * this adapter reports counts and types and turns each submitList into change notifications. It
 * also keeps the gate's idle flag in step with the list's scroll state.
 */
package recycler

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a [DataListAdapter]: rows come from its factory and are bound through
 * it; a new list is applied as the changes from the old one.
 */
class RecyclerAdapter<T>(
    recyclerView: RecyclerView,
    private val lifecycleOwner: LifecycleOwner?,
    private val data: DataListAdapter<T>
) : RecyclerView.Adapter<RecyclerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    init {
        /**
         * This replaces any earlier change listener on the same DataListAdapter, so only the
         * latest adapter built over it is notified.
         */
        data.setOnChangedListener { old, new -> dispatch(old, new) }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Idle is true only in SCROLL_STATE_IDLE; dragging and settling both set it false.
                data.gate.idle = newState == RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun dispatch(old: List<T>, new: List<T>) {
        // From an empty list there is nothing to match, so a full refresh is used: a first list of
        // 10 rows is announced in one notification.
        if (old.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            // Identity decides moves, inserts and removals; content equality then decides whether
            // a kept row is rebound.
            override fun areItemsTheSame(o: Int, n: Int) = sameItem(old[o], new[n])
            override fun areContentsTheSame(o: Int, n: Int) = old[o] == new[n]
        }).dispatchUpdatesTo(this)
    }

    /** Rows of chat messages are the same row when their message id is; other rows when equal. */
    private fun sameItem(a: T, b: T): Boolean =
        if (a is chat.message.ChatMessage && b is chat.message.ChatMessage) a.msgId == b.msgId else a == b

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = data.getItemType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = data.createView(parent.context, viewType)
        // A factory view without params gets full-width, wrap-height row params.
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        data.bind(holder.itemView, position)
    }
}
