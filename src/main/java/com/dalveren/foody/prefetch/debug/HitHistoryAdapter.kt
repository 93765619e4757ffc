/*
 * Feeds a RecyclerView with a mixed list of RecordListItem entries, showing each single record
 * through RnHitViewHolder and each post group through HistoryGroupViewHolder. The caller replaces
 * the whole list through setGroups. getItemViewType then picks a view type per position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back and binds the item. The click callback and one shared date format are handed to
 * every holder.
 */
package com.dalveren.foody.prefetch.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import prefetch.service.DebugLayout

class HitHistoryAdapter(
    private val onItemClick: (RecordListItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_RN_ITEM = 0
        private const val VIEW_TYPE_GROUP = 1
    }

    private var groups: List<RecordListItem> = emptyList()
    /**
     * Shared by every bound holder, so all rows render timestamps the same way: month-day plus
     * 24-hour time in the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())

    fun setGroups(newGroups: List<RecordListItem>) {
        groups = newGroups
        // Redraws every row, since no diff between the old and new lists is computed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (groups[position]) {
            is RecordListItem.SingleRecordItem -> VIEW_TYPE_RN_ITEM
            is RecordListItem.PostGroupItem -> VIEW_TYPE_GROUP
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_RN_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(DebugLayout.rnHitItem, parent, false)
                RnHitViewHolder(view, onItemClick)
            }
            VIEW_TYPE_GROUP -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(DebugLayout.historyGroupItem, parent, false)
                HistoryGroupViewHolder(view, onItemClick)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold only because onCreateViewHolder built this holder from the view type that
        // the same item yielded in getItemViewType.
        when (val item = groups[position]) {
            is RecordListItem.SingleRecordItem -> {
                (holder as RnHitViewHolder).bind(item.record, dateFormat)
            }
            is RecordListItem.PostGroupItem -> {
                (holder as HistoryGroupViewHolder).bind(item, dateFormat)
            }
        }
    }

    override fun getItemCount(): Int = groups.size
}
