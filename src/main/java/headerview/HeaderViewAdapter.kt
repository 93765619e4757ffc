package headerview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps a list's adapter with header views above its items and footer views below them; a grid
 * (HeaderViewGridLayoutManager) gives the header and footer rows the full width.
 */
class HeaderViewAdapter(
    private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    private val headers: List<View> = emptyList(),
    private val footers: List<View> = emptyList(),
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class FixedViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // The inner adapter's changes reach the list at their positions below the headers.
    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyItemRangeChanged(positionStart + headers.size, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart + headers.size, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart + headers.size, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyItemMoved(fromPosition + headers.size, toPosition + headers.size)
        })
    }

    fun getHeaderCount(): Int = headers.size

    fun isHeaderPosition(position: Int): Boolean = position < headers.size

    fun isFooterPosition(position: Int): Boolean = position >= headers.size + inner.itemCount

    override fun getItemCount(): Int = headers.size + inner.itemCount + footers.size

    // header i is view type HEADER - i, footer i is FOOTER - i: both below any type the inner adapter uses
    override fun getItemViewType(position: Int): Int = when {
        isHeaderPosition(position) -> HEADER - position
        isFooterPosition(position) -> FOOTER - (position - headers.size - inner.itemCount)
        else -> inner.getItemViewType(position - headers.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        viewType in (FOOTER + 1)..HEADER -> FixedViewHolder(headers[HEADER - viewType])
        viewType <= FOOTER -> FixedViewHolder(footers[FOOTER - viewType])
        else -> inner.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!isHeaderPosition(position) && !isFooterPosition(position)) inner.onBindViewHolder(holder, position - headers.size)
    }

    private companion object {
        const val HEADER = Int.MIN_VALUE / 2
        const val FOOTER = Int.MIN_VALUE / 2 - 100_000
    }
}
