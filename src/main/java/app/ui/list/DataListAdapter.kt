/*
 * Shows a `ListAdapter` list whose rows are built by the `ViewFactory` and filled by row views
 * that implement `ItemViewBinder`. Once `setLoadingView` has been called, the loading view is
 * appended as one extra trailing row. Positions at or past the real item count map to that row
 * throughout: in the count, the view type, holder creation and binding.
 */
package app.ui.list

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ItemViewBinder
import app.ui.adapter.ViewFactory
import app.ui.adapter.ViewHost

/**
 * A list whose rows come from [factory] and are bound through [ItemViewBinder], with an optional
 * loading view as its last row.
 */
class DataListAdapter<T : Any>(
    private val factory: ViewFactory<T>,
    diff: DiffUtil.ItemCallback<T>
) : ListAdapter<T, RecyclerView.ViewHolder>(diff) {

    /**
     * While this is null there is no trailing row, and `getItemCount` equals the list's size.
     */
    private var loadingView: ViewHost? = null

    private class Holder(view: android.view.View) : RecyclerView.ViewHolder(view)

    fun setLoadingView(view: ViewHost) {
        loadingView = view
        /**
         * The row count changes, so a full refresh is used rather than diffing the submitted list.
         */
        notifyDataSetChanged()
    }

    /**
     * For example, 5 items plus a loading view gives 6 rows, while 5 items without one gives 5.
     */
    override fun getItemCount(): Int = super.getItemCount() + if (loadingView != null) 1 else 0

    /**
     * With 5 items, position 5 is the loading row. Positions 0 to 4 ask the factory for the type
     * of their item.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= super.getItemCount()) LOADING_TYPE else factory.getItemType(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The `!!` holds because `LOADING_TYPE` only arises when `getItemCount` added the row,
        // which requires `loadingView` to be non-null.
        val view = if (viewType == LOADING_TYPE) loadingView!!.view else factory.createView(parent.context, viewType)
        return Holder(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row has no item, so there is nothing to bind.
        if (position >= super.getItemCount()) return
        (holder.itemView as? ItemViewBinder<T>)?.run {
            setItem(getItem(position))
            bindAt(null, position)
        }
    }

    private companion object {
        /**
         * The factory's `getItemType` must never return `Int.MIN_VALUE`, or real rows would be
         * treated as the loading row.
         */
        const val LOADING_TYPE = Int.MIN_VALUE
    }
}
