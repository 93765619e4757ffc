/*
 * Lists notifications from the view model, followed by one footer row that shows the load-more
 * state. The item count is the view model count, plus one while the state is anything but
 * LOAD_DISABLE, and the footer sits at the position equal to the view model count. Each state
 * change sends the matching insert, remove or change notice for that footer position, so
 * RecyclerView stays consistent with getItemCount. When an item holder is recycled it reports an
 * exposure event, and a dedicated payload refreshes only the unread marker.
 */
package com.dalveren.foody.driver.ar

import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import listing.EventCollector
import listing.PagingScrollListener
import logging.Logger2
import recycler.BaseLoadMoreAdapter
import recycler.FooterViewHolder
import recycler.ItemViewHolder
import app.toggle.ToggleStateStore

/**
 * @description: Listing 适配器
 */
open class NotificationAdapter(
    val viewModel: NotificationViewModel,
    val handler: PagingScrollListener,
    recyclerView: RecyclerView,
    owner: LifecycleOwner?
) : BaseLoadMoreAdapter<RecyclerView.ViewHolder>(recyclerView, owner, viewModel.viewModelScope, 1000L, 0.5f) {

    /**
     * 视图类型
     */
    enum class ViewType {
        ITEM,
        FOOTER
    }

    /**
     * 加载更多状态
     */
    enum class State {
        LOADABLE,       // loading 可见
        LOADING,        // loading 不可见
        LOAD_DISABLE,   // 不可加载更多状态
        ERROR,          // 加载错误
    }

    /**
     * The state decides whether the footer row exists. Its setter is private, so only
     * disableLoadMore, setLoadResult and showLoading can change it.
     */
    var state = State.LOADABLE
        private set

    /**
     * 统计工具
     */
    val tracker = ToggleStateStore<Boolean, String>()

    /**
     * 禁用加载更多
     */
    fun disableLoadMore() {
        // itemCount - 1 is worked out while the footer still counts. Example: with 5 items,
        // itemCount is 6, so position 5 (the footer) is removed. A second call does nothing.
        when (state) {
            State.LOADABLE, State.LOADING, State.ERROR -> {
                notifyItemRemoved(itemCount - 1)
            }
            State.LOAD_DISABLE -> {
            }
        }

        state = State.LOAD_DISABLE
    }

    fun setLoadResult(err: Boolean) {
        // itemCount is read before the state changes, so it equals the view model count, which is
        // the footer's position. Example: with 5 items in LOAD_DISABLE, an item is inserted at 5,
        // the state becomes ERROR, and position 5 is then refreshed.
        if (State.LOAD_DISABLE == state) notifyItemInserted(itemCount)
        state = if (err) State.ERROR else State.LOADABLE
        notifyItemChanged(itemCount - 1)
    }

    fun showLoading() {
        // This follows the same insert-then-refresh order as setLoadResult, so the footer
        // reappears before it is redrawn as loading.
        if (State.LOAD_DISABLE == state) notifyItemInserted(itemCount)
        state = State.LOADING
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemCount() = when (state) {
        State.LOADABLE, State.LOADING, State.ERROR -> 1
        State.LOAD_DISABLE -> 0
    } + viewModel.getCount()

    override fun getItemViewType(position: Int): Int {
        // In LOAD_DISABLE no position reaches the view model count, so every row is an item.
        return if (position == viewModel.getCount()) ViewType.FOOTER.ordinal
        else ViewType.ITEM.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is ItemViewHolder) {
            val content = viewModel.getItem(position)
            // If the view model has no content at this position, nothing is bound.
            if (null == content) return
            holder.bind(content)
        } else if (holder is FooterViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.ITEM.ordinal -> {
                ItemViewHolder.create(
                    parent,
                    viewModel,
                    this
                )
            }
            ViewType.FOOTER.ordinal -> {
                FooterViewHolder.create(
                    parent,
                    viewModel,
                    this,
                    handler
                )
            }
            else -> {
                // Only the two ordinals returned by getItemViewType are valid; any other type
                // throws.
                throw IllegalArgumentException("unknown view type[" + viewType + "]")
            }
        }
    }

    @MainThread
    override fun onItemViewRecycled(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // The content is captured before clear(), so the exposure event still gets the item
            // and its position after the holder has been emptied.
            val content = holder.getContent()
            if (null != content) {
                Logger2.debug(TAG) { "view holder recycled. position[$position]" }
                holder.clear()
                EventCollector.onItemExposed(content, position)
            }
        }
    }

    companion object {
        private const val TAG = "NotificationAdapter"
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

        // 单独更新已读状态
        if (holder is ItemViewHolder && payloads.contains("payload_update_unread")) {
            val content = viewModel.getItem(position) ?: return
            holder.updateUnread(content)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
